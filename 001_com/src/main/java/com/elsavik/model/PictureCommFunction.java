/*
 * Groups picture records by the name of the directory holding each photo. getPictureFileLists
 * walks the input once. It uses getFileName to derive each directory key and
 * getPictureFileListIndex to find an existing group by linear search.
 */
package com.elsavik.model;

import java.util.ArrayList;

public class PictureCommFunction {

	
	public static ArrayList<PictureFileListData> getPictureFileLists(ArrayList<PictureData.PictureInfo> pictureInfos){
		ArrayList<PictureFileListData> pictureFileListDatas = new ArrayList<PictureFileListData>();
		
		for(int i=0;i<pictureInfos.size();i++){
			String name = getFileName(pictureInfos.get(i).getPhotoUrl());
			// A result of -1 means no group exists yet, so the first picture seen for a directory
			// also sets that group's path.
			int index = getPictureFileListIndex(pictureFileListDatas, name);
			if(index==-1){//如果没有这个文件,那么添加一个
				PictureFileListData pictureFileListData = new  PictureFileListData();
				pictureFileListData.setFileName(name);
				pictureFileListData.setPath(pictureInfos.get(i).getPhotoUrl().replace("/mnt/sdcard",""));
				pictureFileListData.pictureInfos.add(pictureInfos.get(i));
				pictureFileListDatas.add(pictureFileListData);
			}else{
				pictureFileListDatas.get(index).pictureInfos.add(pictureInfos.get(i));
			}
		}
		return pictureFileListDatas; 
	}
	
	public static int getPictureFileListIndex(ArrayList<PictureFileListData> pictureFileListDatas,String fileName){
		int index = -1;
		for(int i=0;i<pictureFileListDatas.size();i++){
			if(pictureFileListDatas.get(i).getFileName().equals(fileName)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	public static String getFileName(String path){
		// For /mnt/sdcard/DCIM/Camera/a.jpg the split yields six parts and index four gives
		// Camera; paths with fewer than two parts yield an empty name.
		String[] strs = path.split("/");
		String fileName = "";
		if(strs.length>=2){
			fileName = strs[strs.length-2];
		}
		return fileName;
	}
}
