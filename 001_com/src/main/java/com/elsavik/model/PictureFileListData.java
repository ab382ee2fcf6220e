/*
 * Named group of picture records, keyed by directory name and carrying a path; both getters return
 * a fixed placeholder string when their field was set to null.
 */
package com.elsavik.model;

import java.util.ArrayList;

import org.droidparts.model.Model;

public class PictureFileListData extends Model {

	private static final long serialVersionUID = -1366794279347410982L;
	
	private String fileName="";
	
	private String path="";
	
	public ArrayList<PictureData.PictureInfo> pictureInfos = new ArrayList<PictureData.PictureInfo>();

	public String getFileName() {
		return fileName==null?"未知":fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPath() {
		return path==null?"未知":path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
