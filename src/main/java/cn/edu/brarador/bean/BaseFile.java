/*
 * Picker entry that can be passed between components as a Parcelable. writeToParcel and CREATOR
 * must use the same field order: name, path, imgsrc, then isselect.
 */
package cn.edu.brarador.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder in a picker list; imgsrc is the drawable of its icon, 0 for a picture shown itself.
 */
public class BaseFile implements Parcelable {
	private String name;
	private String path;
	private int imgsrc;
	private boolean isselect;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getImgsrc() {
		return imgsrc;
	}
	public void setImgsrc(int imgsrc) {
		this.imgsrc = imgsrc;
	}
	public boolean isIsselect() {
		return isselect;
	}
	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(path);
		dest.writeInt(imgsrc);
		// The boolean is written as an int, 1 for true and 0 for false; on reading, only 1 gives
		// true.
		dest.writeInt(isselect ? 1 : 0);
	}
	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. A field added on one side
	 * but not the other shifts every later value.
	 */
	public static final Parcelable.Creator<BaseFile> CREATOR = new Parcelable.Creator<BaseFile>() {
		@Override
		public BaseFile createFromParcel(Parcel source) {
			BaseFile bean = new BaseFile();
			bean.name = source.readString();
			bean.path = source.readString();
			bean.imgsrc = source.readInt();
			bean.isselect = source.readInt() == 1;
			return bean;
		}
		@Override
		public BaseFile[] newArray(int size) {
			return new BaseFile[size];
		}
	};
}
