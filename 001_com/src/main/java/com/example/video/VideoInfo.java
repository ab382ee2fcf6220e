/*
 * Serializable record of one media-store video, with helpers that turn its path into a file URI
 * and its millisecond duration into text.
 */
package com.example.video;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String path;
	public String name;
	public Bitmap thumbnail;
	public long time;

	@Override
	public String toString() {
		return "VideoInfo [path=" + path + ", name=" + name + ", thumbnail="
				+ thumbnail + ", time=" + time + "]";
	}
	public String getPath() {
		return "file://"+path;
	}
	
	/**
	 * For example, 3725000 ms gives 3725 s, hour 1, min 62 - 60 = 2 and sec 5, returned as "1:2:5"
	 * without zero padding; a zero or negative time returns an empty string.
	 */
	public String getTime(){
		if(time>0){
			int totalSeconds = (int) (time/1000);
			int hour = totalSeconds/60/60;
			int min = totalSeconds/60-hour*60;
			int sec = totalSeconds-hour*60*60-min*60;
			return hour+":"+min+":"+sec;
		}else{
			return "";
		}
		
	}
}
