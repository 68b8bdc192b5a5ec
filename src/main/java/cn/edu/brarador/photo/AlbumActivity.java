/*
 * Lets the user pick up to a set number of images from a path list passed in the launching intent,
 * and returns the picks to the caller. init fills the grid adapter with the list from the
 * parcelable extra "data" and hands it the static selectedDataList. Grid clicks add or remove
 * paths, and removePath keeps three things in step: selectedDataList, the hashMap of path to
 * thumbnail, and the horizontal thumbnail strip. The save button wraps each selected path in a
 * BaseFile and returns them under DATAKEY with result code RESLUT_SELECT.
 */
package cn.edu.brarador.photo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import cn.edu.brarador.activity.BaseBarActivity;
import cn.edu.brarador.bean.BaseFile;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.LoadImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册 选择图片
 */

public class AlbumActivity extends BaseBarActivity {

	private GridView gridView;
	// 图片数据集合
	private ArrayList<String> dataList = new ArrayList<String>();
	// 被选择图片的数据集合
	public static ArrayList<String> selectedDataList;
	// 遍历图片文件
	private FileTraversal fileTraversal;
	private AlbumGridViewAdapter gridImageAdapter;
	private Bundle bundle;
	// 预览已选择图片的容器
	private LinearLayout selectedImageLayout;
	// 水平滚动控件
	private HorizontalScrollView scrollview;

	// 保存已选择图片的文件路径和控件对应map容器
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();

	// 被选择图片的保存按钮
	private Button btn_sava;

	// 记录result返回值
	public final static int RESLUT_SELECT = 101;
	// 传递数据到父类的key
	public final static String DATAKEY = "list";

	// 控制选择图片的上限
	private int size = 10;

	// gridview加载进度条
	private ProgressBar progressBar;

	/**
	 * 传入可选图片数量的key
	 */
	public final static String NAME = "number";

	public static boolean isupload = false;
	public static boolean isreport = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		init();
		initListener();
		lBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The limit arrives as a string; Integer.parseInt throws NumberFormatException if it is
		// not a plain integer. For example, "3" makes size 3.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String number = bundle.getString(NAME);
			if (number != null) {
				size = Integer.parseInt(number);
			}
		}
		showShortToast("你可以选择" + size + "张图片");
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Clearing rather than replacing keeps the same static instance that the adapter is about
		// to receive.
		if (selectedDataList == null) {
			selectedDataList = new ArrayList<String>();
		} else {
			selectedDataList.clear();
		}

		bundle = getIntent().getExtras();
		// The launching intent must carry extras with a "data" parcelable. The grid shows its
		// filecontent list itself, not a copy.
		fileTraversal = bundle.getParcelable("data");

		dataList = (ArrayList<String>) fileTraversal.filecontent;
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.myGrid);
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
				selectedDataList);
		gridView.setAdapter(gridImageAdapter);

		// 已选择图片的显示
		selectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);

		// Right after the clear above the list is empty, so on a fresh create this adds no
		// thumbnails.
		initSelectImage();

		title.setText("图片选择");
	}

	/**
	 * 功能 初始化已选择图片
	 */
	private void initSelectImage() {
		if (selectedDataList != null) {
			for (final String path : selectedDataList) {
				ImageView imageView = (ImageView) LayoutInflater.from(this)
						.inflate(R.layout.choose_imageview, selectedImageLayout,
								false);
				selectedImageLayout.addView(imageView);
				hashMap.put(path, imageView);
				LoadImageUtil.loadLocation(path, imageView);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Tapping a restored thumbnail deselects it, and notifyDataSetChanged
						// redraws the grid toggles from selectedDataList.
						removePath(path);
						gridImageAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	private void initListener() {
		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton,
							int position, final String path, boolean isChecked) {
						ImageView check = (ImageView) ((ViewGroup) toggleButton
								.getParent()).findViewById(R.id.check);
						// At the limit, every tap ends here, even an uncheck: the toggle is forced
						// off, the tick hidden, and a path already selected is dropped silently.
						// For example, with size 10 and 10 picked, tapping a picked image
						// deselects it, while tapping a new image only shows the toast.
						if (selectedDataList.size() >= size) {// 判断选择的图片是否大于总数
							check.setVisibility(View.GONE);
							toggleButton.setChecked(false);
							if (!removePath(path)) {
								showShortToast("只能选择" + size + "张图片");
							}
							return;
						}
						if (isChecked) {
							// The key check stops a second thumbnail from being added for a path
							// already selected.
							if (!hashMap.containsKey(path)) {
								ImageView imageView = (ImageView) LayoutInflater
										.from(AlbumActivity.this)
										.inflate(R.layout.choose_imageview,
												selectedImageLayout, false);
								selectedImageLayout.addView(imageView);
								// The 100 ms delay lets the strip measure the new child first. The
								// offset is content width minus viewport width: 900 minus 600
								// scrolls to 300, which brings the newest thumbnail into view.
								imageView.postDelayed(new Runnable() {

									@Override
									public void run() {
										int off = selectedImageLayout
												.getMeasuredWidth()
												- scrollview.getWidth();
										if (off > 0) {
											scrollview.smoothScrollTo(off, 0);
										}

									}
								}, 100);
								hashMap.put(path, imageView);
								selectedDataList.add(path);
								LoadImageUtil.loadLocation(path, imageView);
								imageView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												// Unchecking the grid toggle keeps it consistent
												// with the thumbnail being removed.
												toggleButton.setChecked(false);
												removePath(path);
											}
										});
							}
						} else {
							removePath(path);
						}
						System.out.println("getVisibility-->"
								+ check.getVisibility());
						// The tick just flips its current visibility; it is not derived from
						// isChecked.
						if (check.getVisibility() == View.GONE) {
							check.setVisibility(View.VISIBLE);
						} else {
							check.setVisibility(View.GONE);
						}

					}
				});
	}

	/**
	 * 功能 根据文件路径删除已选的图片
	 * 
	 * @param path
	 * @return
	 */
	private boolean removePath(String path) {

		// Returns true only when the path had a thumbnail, meaning it was selected.
		if (hashMap.containsKey(path)) {
			selectedImageLayout.removeView(hashMap.get(path));
			hashMap.remove(path);
			removeOneData(selectedDataList, path);
			return true;
		}
		return false;
	}

	private void removeOneData(ArrayList<String> list, String path) {
		// Removes only the first equal entry; the hashMap guard keeps at most one per path.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(path)) {
				list.remove(i);
				break;
			}
		}
	}

	/**
	 * Queries the media store off the UI thread, then replaces dataList's contents in place so the
	 * adapter, which holds the same list, sees the new paths.
	 */
	private void refreshData() {
		new AsyncTask<Void, Void, ArrayList<String>>() {

			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}

			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				return listAlldir();
			}

			@Override
			protected void onPostExecute(ArrayList<String> tmpList) {
				// Skips UI updates once the activity is finishing.
				if (AlbumActivity.this == null || isFinishing()) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(tmpList);
				gridImageAdapter.notifyDataSetChanged();
			};
		}.execute();

	}

	private ArrayList<String> listAlldir() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// getData returns the external images content URI given to the intent, and the cursor's
		// column 0 is the DATA path column requested in proj.
		Uri uri = intent.getData();
		ArrayList<String> list = new ArrayList<String>();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			list.add(new File(path).getAbsolutePath());
		}
		return list;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// Builds one BaseFile per selected path, in selection order, each with the jpg icon, and
		// returns them to the caller.
		case R.id.btn_sava:

			ArrayList<BaseFile> files = new ArrayList<BaseFile>();

			for (String path : selectedDataList) {
				BaseFile file = new BaseFile();
				file.setPath(path);
				file.setImgsrc(R.drawable.ic_file_jpg);
				files.add(file);
			}

			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(DATAKEY, files);
			setResult(RESLUT_SELECT, new Intent().putExtras(bundle));
			finish();
			break;
		}
	}

}
