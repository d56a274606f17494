package com.evvinor.sdk.bean;

/**
 * The app's Android entry on the SDK's server; its app holds the logo image.
 */
public class AndroidBean {
	private App app;

	public App getApp() {
		return app;
	}

	public void setApp(App app) {
		this.app = app;
	}

	/**
	 * Static, so it can be created without an outer AndroidBean instance.
	 */
	public static class App {
		private String img;

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
	}
}
