/*
 * Lets the user browse folders, starting at the external storage directory, and pick files up to a
 * limit, then returns the picks to the caller as a parcelable list. A stack of folder paths drives
 * the browsing: tapping a folder pushes its path, the back key or the back control pops one, and
 * initFileListInfo relists whatever is on top. Picked files live in selectData, and list entries
 * reuse those same objects so their marks survive moving between folders. A grid above the list
 * shows the picks, and the caller may pass the limit as a string extra under NAME.
 */
package cn.edu.brarador.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.brarador.activity.BaseBarActivity;
import cn.edu.brarador.bean.BaseFile;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectFileActivity extends BaseBarActivity {

	public static final String NAME = "number";
	private GridView grid;
	public static final int RESLUT_SELECT = 100;

	private List<String> mFileName = null;
	private List<String> mFilePaths = null;
	private String mRootPath = File.separator;
	private static int menuPosition = 1;
	/**
	 * Static, so it holds the folder last listed and can be read without an instance.
	 */
	public static String mCurrentFilePath = "";
	private String mSDCard = Environment.getExternalStorageDirectory()
			.toString();

	public static final String KEYWORD_BROADCAST = "com.supermario.file.KEYWORD_BROADCAST";
	public static boolean isComeBackFromNotification = false;
	public static boolean issava = false;
	public static boolean isupload = false;
	public static boolean isreport = false;

	private FileAdapter fileAdapter;
	private List<BaseFile> data;
	private FileNameAdapter adapter;

	private ListView listView;
	private TextView mPath;
	private List<String> path;

	private Button btn_sava;
	private ArrayList<BaseFile> selectData = new ArrayList<BaseFile>();

	/**
	 * Used when the caller passes no limit; Integer.parseInt throws NumberFormatException if the
	 * extra is not a whole number.
	 */
	private int selectNumber = 10;

	private RelativeLayout lBack;

	private TextView hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		data = new ArrayList<BaseFile>();

		path = new ArrayList<String>();
		// The stack's bottom is the storage root; popping it leaves the stack empty, which makes
		// initFileListInfo finish the activity.
		path.add(mSDCard);

		// Static flag, so it is cleared here on each new screen rather than keeping the last
		// value.
		issava = false;

		setContentView(R.layout.activity_selectfile);
		lBack.setOnClickListener(this);
		initFileListInfo();
		setonItemClicl();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String number = bundle.getString(NAME);
			if (number != null)
				selectNumber = Integer.parseInt(number);
		}
		title.setText("文件选择");

		hint.setText("0/" + selectNumber);
	}

	/**
	 * Each column is 80dp wide, with at least three columns; with 1 pick the grid is 3 columns and
	 * 240dp wide, with 5 picks it is 5 columns and 400dp wide.
	 */
	private void setASdapterForSelect() {
		int number = selectData.size();
		if (selectData.size() < 3) {
			grid.setNumColumns(3);
			number = 3;
		} else {
			grid.setNumColumns(selectData.size());
		}
		// The adapter wraps selectData itself, so after the first call a notify is enough to show
		// additions and removals.
		if (adapter == null) {
			adapter = new FileNameAdapter(selectData, context);
			grid.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
		ViewGroup.LayoutParams params = grid.getLayoutParams();
		int dip2px = DensityUtil.dip2px(context, 80);
		params.width = number * dip2px;// 设置参数的宽

		grid.setLayoutParams(params); // 使设置好的宽度生效
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sava:
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("list", selectData);
			// The caller receives result code 100 and the picked BaseFile objects under the key
			// "list".
			setResult(RESLUT_SELECT, new Intent().putExtras(bundle));
			finish();
			break;
		case R.id.lBack:
			path.remove(path.size() - 1);
			initFileListInfo();
			// Returns early so the base class does not also handle this click.
			return;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back climbs one folder level instead of leaving at once. Other keys keep their usual
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			path.remove(path.size() - 1);
			initFileListInfo();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setonItemClicl() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Positions match data because initFileListInfo builds data in the same order it
				// hands to the adapter.
				File file = new File(data.get(position).getPath());
				if (file.isDirectory()) {
					path.add(data.get(position).getPath());
					initFileListInfo();
				} else {
					int size = selectData.size();
					// the limit only blocks adding, so selected files can still be removed
					if (size >= selectNumber && !data.get(position).isIsselect()) {
						showShortToast("最多选择" + selectNumber + "个文件");
					} else if (!data.get(position).isIsselect()) {
						data.get(position).setIsselect(true);
						selectData.add(data.get(position));
					} else {
						data.get(position).setIsselect(false);
						// This works because listed entries are the very objects held in
						// selectData.
						selectData.remove(data.get(position));
					}
					hint.setText(selectData.size() + "/" + selectNumber);
					setASdapterForSelect();
				}
				// Redraws the list so the changed mark on the tapped row shows.
				fileAdapter.notifyDataSetInvalidated();

			}
		});

	}

	/**
	 * 拿到数据来显示
	 */
	private void initFileListInfo() {
		String filePath = null;

		// An empty stack means the user backed out past the starting folder.
		if (path.size() > 0) {
			int sizePath = path.size();
			filePath = path.get(sizePath - 1);
			System.out.println("filePath=" + filePath);
			isAddBackUp = false;
			mCurrentFilePath = filePath;
			mFileName = new ArrayList<String>();
			mFilePaths = new ArrayList<String>();
			File mFile = new File(filePath);

			File[] mFiles = mFile.listFiles();
			// With menuPosition 1 the extra up entries lead to "/", and with 2 they lead to the
			// storage root.
			if (menuPosition == 1 && !(mCurrentFilePath.equals(mRootPath))) {
				initAddBackUp(filePath, mRootPath);
			} else if (menuPosition == 2 && !(mCurrentFilePath.equals(mSDCard))) {
				initAddBackUp(filePath, mSDCard);
			}

			data.clear();
			mFileName.clear();
			mFilePaths.clear();
			data.clear();
			// listFiles() returns null for unreadable directories
			if (mFiles != null) {
				for (File mCurrentFile : mFiles) {
					mFileName.add(mCurrentFile.getName());
					mFilePaths.add(mCurrentFile.getPath());

					BaseFile baseFile = new BaseFile();
					baseFile.setName(mCurrentFile.getName());
					baseFile.setPath(mCurrentFile.getPath());
					// A file already chosen is listed as that same entry, so it shows marked and a
					// tap unselects it.
					for (BaseFile chosen : selectData) {
						if (chosen.getPath().equals(baseFile.getPath())) {
							baseFile = chosen;
						}
					}
					data.add(baseFile);
				}
			}
			// A new adapter is made for each folder, which also resets the list's scroll position.
			fileAdapter = new FileAdapter(data, SelectFileActivity.this);

			listView.setAdapter(fileAdapter);

		} else {
			finish();
		}
	}

	public void setData() {
		String end = null;
		// Entries are taken from a copy, folders first and then each kind in turn; an entry is
		// taken once, and one of no listed kind is left out.
		List<BaseFile> files = new ArrayList<BaseFile>(data);
		data.clear();
		for (int i = 0; i <= 12; i++) {
			switch (i) {
			case 0:
				end = "fo";
				break;
			case 1:
				end = "doc";
				break;
			case 2:
				end = "xls";
				break;
			case 3:
				end = "ppt";
				break;
			case 4:
				end = "pdf";
				break;
			case 5:
				end = "jpg";
				break;
			case 6:
				end = "png";
				break;
			case 7:
				end = "mp3";
				break;
			case 8:
				end = "mp4";
				break;
			case 9:
				end = "rar";
				break;
			case 10:
				end = "zip";
				break;
			case 11:
				end = "txt";
				break;
			case 12:
				end = "apk";
				break;

			default:
				break;
			}

			for (BaseFile baseFile : files) {
				if (i == 0) {
					File file = new File(baseFile.getPath());
					if (file.isDirectory()) {
						data.add(baseFile);
					}
				} else {
					// For "a.tar.gz" the suffix is "gz"; a name with no dot yields index 0 and so
					// the whole name, and the match is case-sensitive, so "A.PDF" fits no kind.
					int begin = baseFile.getName().lastIndexOf(".") + 1;
					String suffix = baseFile.getName().substring(begin);
					if (end.equals(suffix)) {
						data.add(baseFile);
					}
				}

			}
			// Pass 0 takes folders by asking the file system, not by name, so a folder named
			// "x.pdf" still goes first.
			files.removeAll(data);
		}
	}

	/**
	 * Set when the up entries are added and cleared at the start of each listing.
	 */
	private boolean isAddBackUp = false;

	/**
	 * Adds two entries, the root and the parent of the current folder; nothing is added when the
	 * current folder is the root.
	 */
	private void initAddBackUp(String filePath, String rootPath) {
		if (!filePath.equals(rootPath)) {
			mFileName.add("BacktoRoot");
			mFilePaths.add(rootPath);

			mFileName.add("BacktoUp");
			mFilePaths.add(new File(filePath).getParent());
			isAddBackUp = true;
		}
	}

}
