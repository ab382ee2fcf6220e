/*
 * Plain holder that pairs a file name with an associated string.
 */
package com.elsavik.model;

public class ImageInfo {

	public String fileName;
	
	public String fileStr;
	
	public ImageInfo(){
		
	}
	
	public ImageInfo(String fileName,String fileStr){
		this.fileName = fileName;
		this.fileStr = fileStr;
	}
}
