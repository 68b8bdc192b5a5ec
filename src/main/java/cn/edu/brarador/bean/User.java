/*
 * Carries one user's login fields, client-side account fields, the seesion value, a file URL and
 * the nikename as plain strings with getters and setters. Nothing is checked or converted, so
 * every field starts as null until set. toString flattens all eight fields into one
 * comma-separated line.
 */
package cn.edu.brarador.bean;

public class User {
	private String name;
	private String password;
	private String key;
	// 客户端账号
	private String clientuser;
	// 客户端密码
	private String clientpwd;
	
	private String seesion;
	private String fileurl;
	private String nikename;
	
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public String getNikename() {
		return nikename;
	}
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
	public String getSeesion() {
		return seesion;
	}
	public void setSeesion(String seesion) {
		this.seesion = seesion;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getClientuser() {
		return clientuser;
	}
	public void setClientuser(String clientuser) {
		this.clientuser = clientuser;
	}
	public String getClientpwd() {
		return clientpwd;
	}
	public void setClientpwd(String clientpwd) {
		this.clientpwd = clientpwd;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	@Override
	public String toString() {
		// Fields come out in declaration order with no escaping, and an unset field prints as the
		// text "null".
		return name + "," + password + "," + key + "," + clientuser + "," + clientpwd + "," + seesion + "," 
				+ fileurl + "," + nikename;
	}
}
