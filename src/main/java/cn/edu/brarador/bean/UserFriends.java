/*
 * Friend record that can be passed between components as a Parcelable; only the nickname has a
 * setter. writeToParcel and createFromParcel move the five strings in one fixed order: username,
 * nickname, fileurl, type, clientid.
 */
package cn.edu.brarador.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend from friend/list: type "0" confirmed, "1" still waiting for the other side.
 */
public class UserFriends implements Parcelable {
	private String username;
	private String nickname;
	private String fileurl;
	private String type;
	private String clientid;
	public String getUsername() {
		return username;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getFileurl() {
		return fileurl;
	}
	public String getType() {
		return type;
	}
	public String getClientid() {
		return clientid;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(nickname);
		dest.writeString(fileurl);
		dest.writeString(type);
		dest.writeString(clientid);
	}
	/**
	 * Reads the strings back in writeToParcel's order. Changing the order or count on only one
	 * side moves each later value into the wrong field.
	 */
	public static final Parcelable.Creator<UserFriends> CREATOR = new Parcelable.Creator<UserFriends>() {
		@Override
		public UserFriends createFromParcel(Parcel source) {
			UserFriends bean = new UserFriends();
			bean.username = source.readString();
			bean.nickname = source.readString();
			bean.fileurl = source.readString();
			bean.type = source.readString();
			bean.clientid = source.readString();
			return bean;
		}
		@Override
		public UserFriends[] newArray(int size) {
			return new UserFriends[size];
		}
	};
}
