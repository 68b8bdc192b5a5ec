package cn.edu.brarador.bean;

/**
 * One cell of the picture grid: its drawable and whether it is marked.
 */
public class GridPicItem {
	private int id;
	private boolean select;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
