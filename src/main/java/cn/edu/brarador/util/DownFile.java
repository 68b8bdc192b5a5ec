package cn.edu.brarador.util;

/**
 * Downloads url to <external storage>/elf/name unless that file is already there.
 */
public class DownFile {
	private String name;
	private String url;

	public DownFile(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public void down() {
		HttpAfinalUtil.down(name, url, new HttpAfinalUtil.DownLoadFileCallBack() {

			@Override
			public void callBack(int status) {
			}
		});
	}
}
