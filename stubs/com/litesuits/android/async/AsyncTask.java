package com.litesuits.android.async;

/**
 * Replacement for the LiteSuits AsyncTask, which no registry serves: it hands the work on to
 * android.os.AsyncTask (background work, then the result on the main thread).
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private final android.os.AsyncTask<Params, Progress, Result> task =
			new android.os.AsyncTask<Params, Progress, Result>() {
				@Override
				protected void onPreExecute() {
					AsyncTask.this.onPreExecute();
				}

				@Override
				protected Result doInBackground(Params... params) {
					return AsyncTask.this.doInBackground(params);
				}

				@Override
				protected void onPostExecute(Result result) {
					AsyncTask.this.onPostExecute(result);
				}
			};

	@SafeVarargs
	public final void execute(Params... params) {
		task.execute(params);
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}
}
