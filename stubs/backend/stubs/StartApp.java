/*
 * The start command (README): Robolectric is the Android host here. It starts the back-end
 * replacement, gives the device a few user-installed apps that the catalogue knows, launches
 * MainActivity as the launcher would, runs the main looper until the first screen has loaded,
 * prints what the screen shows and writes it to target/start-screen.png. Not part of the tests.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final String[] USER_APPS = { "com.redstone.castlesiege", "com.circle.chat", "com.lexicon.dictionary" };

	@Test
	public void start() throws Exception {
		StoreBackend.start();
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		for (String packageName : USER_APPS) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packageName;
			shadowOf(packageManager).installPackage(info);
		}
		Intent launch = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		ListView list = null;
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && ShadowToast.getLatestToast() == null && !loaded(list)) {
			shadowOf(Looper.getMainLooper()).idle();
			ListFragment shown = (ListFragment) ((ActionBarActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
			list = shown.getView() == null ? null : shown.getListView();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Title: " + ((ActionBarActivity) activity).getSupportActionBar().getTitle());
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		for (int i = 0; i < drawer.getChildCount(); i++) {
			View row = drawer.getChildAt(i);
			System.out.println("Drawer row " + i + ": " + text(row, R.id.country) + text(row, R.id.count)
					+ (drawer.getCheckedItemPosition() == i ? " (checked)" : ""));
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		ListAdapter rows = list == null ? null : list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			System.out.println("Row " + i + ": " + text(row, R.id.txt_product_name) + " | " + text(row, R.id.txt_by_company_name)
					+ " | " + text(row, R.id.txt_store_name) + " | " + text(row, R.id.txt_price)
					+ (row.findViewById(R.id.txt_featured).getVisibility() == View.VISIBLE ? " | " + text(row, R.id.txt_featured) : ""));
		}

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	/** Rows are there and the logos of those on screen have arrived. */
	private static boolean loaded(ListView list) {
		if (list == null || list.getAdapter() == null || list.getChildCount() == 0) {
			return false;
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((ImageView) list.getChildAt(i).findViewById(R.id.img_manufacturer_logo)).getDrawable() == null) {
				return false;
			}
		}
		return true;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
