/*
 * Plain holder for one video's id, duration, size, title and file path; it has no methods.
 */
package com.easemob.yinwanchat.domain;

public class VideoEntity {
	public int ID;
	public int duration;
	public int size;
	public String title;	
	public String filePath;
}
