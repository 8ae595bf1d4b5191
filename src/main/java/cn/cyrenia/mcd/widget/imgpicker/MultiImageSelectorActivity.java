/*
 * Scans the public DCIM and Pictures directories, including subfolders, for image files, shows
 * them in a grid sorted by path, and returns the chosen paths to the caller. In single mode a tap
 * or a new camera photo finishes at once. In multi mode taps toggle paths in selected up to
 * maxCount, and the commit button shows the count and finishes. Every exit except back, which
 * gives RESULT_CANCELED, goes through returnResult; selected is both the result and the checked
 * state the grid reads.
 */
package cn.cyrenia.mcd.widget.imgpicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import cn.cyrenia.ckj10737631.R;

/**
 * 图片选择: 列出相册(DCIM、Pictures)中的图片, 可拍照; 单选(select_count_mode 0)选中即返回,
 * 多选(1)最多 max_select_count 张, 点"完成"返回. 结果 "select_result" 为路径列表,
 * 请求时带的 "id" 以 "templateId" 原样带回.
 */
public class MultiImageSelectorActivity extends Activity {

	private static final int REQUEST_CAMERA = 100;

	/**
	 * Absolute paths collected once in onCreate; grid positions index into this list.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> selected = new ArrayList<String>();
	private int maxCount;
	private int mode;
	private File cameraFile;
	private Button btnCommit;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_image_selector);

		Intent intent = getIntent();
		// Defaults when the extras are absent: up to 9 images, in multi mode.
		maxCount = intent.getIntExtra("max_select_count", 9);
		mode = intent.getIntExtra("select_count_mode", 1);
		ArrayList<String> defaults = intent.getStringArrayListExtra("default_list");
		// Preselected paths count toward maxCount and are returned even when they are not among
		// the scanned files.
		if (mode == 1 && defaults != null) {
			selected.addAll(defaults);
		}

		findViewById(R.id.multi_image_selector_btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		btnCommit = (Button) findViewById(R.id.multi_image_selector_btn_commit);
		btnCommit.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		btnCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});
		View btnCamera = findViewById(R.id.multi_image_selector_btn_camera);
		btnCamera.setVisibility(intent.getBooleanExtra("show_camera", false) ? View.VISIBLE : View.GONE);
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});

		loadImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		loadImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// Sorting whole path strings orders the grid by folder and then by file name.
		Collections.sort(images);
		((TextView) findViewById(R.id.multi_image_selector_tv_empty)).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);

		GridView grid = (GridView) findViewById(R.id.multi_image_selector_grid);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (mode == 0) {
					selected.clear();
					selected.add(path);
					returnResult();
					return;
				}
				// Paths are compared with String equality, so each path appears in the selection
				// at most once.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxCount) {
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(path);
				}
				updateCommit();
				adapter.notifyDataSetChanged();
			}
		});
		updateCommit();
	}

	private void loadImages(File dir) {
		// listFiles returns null for a missing, unreadable or non-directory path, and such a path
		// is skipped.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : Arrays.asList(files)) {
			if (file.isDirectory()) {
				loadImages(file);
			} else {
				String name = file.getName().toLowerCase();
				// The extension test runs on the lowercased name, so "PHOTO.JPG" is included.
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					images.add(file.getAbsolutePath());
				}
			}
		}
	}

	private void updateCommit() {
		btnCommit.setText("完成(" + selected.size() + "/" + maxCount + ")");
		// Disabled while nothing is selected; e.g. two of nine shows 完成(2/9).
		btnCommit.setEnabled(selected.size() > 0);
	}

	private void openCamera() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		// The name carries a timestamp, and the file is kept in cameraFile so onActivityResult can
		// find the photo the camera writes to EXTRA_OUTPUT.
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// When no app can take a picture, a toast is shown and nothing is launched.
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo is written to the output file rather than returned in data, so its existence
		// is checked before use.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
			if (mode == 0) {
				selected.clear();
			}
			// In multi mode a full selection is still returned, but without the new photo.
			if (selected.size() < maxCount) {
				selected.add(cameraFile.getAbsolutePath());
			}
			returnResult();
		}
	}

	private void returnResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", selected);
		// Echoes the caller's "id" extra back as "templateId", or null if none was sent.
		data.putExtra("templateId", getIntent().getStringExtra("id"));
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.multi_image_selector_item, parent, false);
			}
			String path = images.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, one sixteenth of the pixels, each time
			// a cell is bound, on the UI thread.
			options.inSampleSize = 4;
			((ImageView) convertView.findViewById(R.id.multi_image_selector_item_iv))
					.setImageBitmap(BitmapFactory.decodeFile(path, options));
			CheckBox check = (CheckBox) convertView.findViewById(R.id.multi_image_selector_item_cb);
			// The checkbox appears only in multi mode and mirrors membership in selected.
			check.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
			check.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
