/*
 * Holds one grid image: its path, an upload state and a zhuTu marker, with equality by path.
 */
package com.torrato.yiyi.ui.publish.ar;

public class UserCarImg {

	public static final int UNUPDATE = 0;
	public static final int INUPDATE = 1;
	public static final int UPDATED = 2;

	public String data;
	public String fileStr;
	public String fileYaSuoPath;
	public int zhuTu = 0;
	/**
	 * New entries start as UPDATED; replacing the main image marks it UNUPDATE.
	 */
	public int isUpload = UPDATED;

	public UserCarImg() {
	}

	public UserCarImg(int zhuTu) {
		super();
		this.zhuTu = zhuTu;
	}

	/**
	 * Equal to a String matching fileStr, or to a UserCarImg with the same fileStr whose zhuTu is
	 * not -1; with a null fileStr nothing is equal.
	 */
	@Override
	public boolean equals(Object o) {
		System.out.println("进来了 equals");
		if (fileStr == null || o == null) {
			return false;
		}
		if (o instanceof String) {
			if (fileStr.equals(o)) {
				return true;
			}
		} else if (o instanceof UserCarImg) {
			UserCarImg uimg = (UserCarImg) o;
			if (fileStr.equals(uimg.fileStr) && uimg.zhuTu != -1) {
				return true;
			}
		}

		return false;

	}

}
