// Stand-in for the phone: runs the app under Robolectric (Android's host here) and drives it
// with one command a line (show, tap, set, item, back, gps, wait, shot), as README says.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class Device {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final List<String> outside = new ArrayList<>();
	private TextToSpeech engine;

	/** Grants the manifest's permissions, points the app at this machine and starts the launcher. */
	public Device() throws Exception {
		System.setProperty("taxicab.host", "127.0.0.1");
		android.app.Application app = RuntimeEnvironment.getApplication();
		String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(perms);
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs one command line and returns what it prints. */
	public String command(String line) throws Exception {
		String[] w = line.trim().split("\\s+", 3);
		String out = "";
		switch (w[0]) {
		case "show":
			out = show();
			break;
		case "tap":
			find(w[1]).performClick();
			break;
		case "set":
			View v = find(w[1]);
			String value = w.length > 2 ? w[2] : "";
			if (v instanceof RatingBar) ((RatingBar) v).setRating(Float.parseFloat(value));
			else if (v instanceof CompoundButton) ((CompoundButton) v).setChecked(Boolean.parseBoolean(value));
			else ((TextView) v).setText(value);
			break;
		case "item":
			View target = find(w[1]);
			int n = Integer.parseInt(w[2]);
			if (target instanceof AutoCompleteTextView) { // a tip of its drop-down
				AutoCompleteTextView tips = (AutoCompleteTextView) target;
				tips.showDropDown();
				((ListPopupWindow) ReflectionHelpers.getField(tips, "mPopup")).performItemClick(n);
				break;
			}
			AdapterView<?> list = (AdapterView<?>) target;
			View row = list.getAdapter().getView(n, null, list);
			if (!list.performItemClick(row, n, list.getAdapter().getItemId(n))) row.performClick(); // a row with its own click listener
			break;
		case "back":
			Dialog d = dialog();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (d != null) d.dispatchKeyEvent(key);
				else top().dispatchKeyEvent(key);
			}
			break;
		case "gps":
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(w[1]));
			fix.setLongitude(Double.parseDouble(w[2]));
			fix.setAccuracy(10);
			fix.setTime(System.currentTimeMillis());
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
			break;
		case "wait":
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(100);
				step(100);
			}
			break;
		case "shot":
			shot(w[1]);
			break;
		default:
			out = "未知命令: " + w[0] + "\n";
		}
		settle();
		return out;
	}

	/** Lets the main looper run and draws a few frames, so posted work and animations finish. */
	private void settle() throws Exception {
		for (int i = 0; i < 30; i++) step(16);
	}

	private void step(long ms) throws Exception {
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ms));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts != null && tts != engine) {
			engine = tts;
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the phone's speech engine is ready
		}
		follow();
		if (top() != null) draw(top().getWindow().getDecorView());
	}

	private Bitmap draw(View root) {
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Opens each activity the app started on top, and closes each finished one, handing on its result. */
	private void follow() throws Exception {
		Activity top = top();
		if (top == null) return;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			IntentForResult forResult = shadowOf(top).peekNextStartedActivityForResult();
			int code = -1;
			if (forResult != null && forResult.intent.filterEquals(next)) {
				code = shadowOf(top).getNextStartedActivityForResult().requestCode;
			}
			if (next.getComponent() != null
					&& next.getComponent().getPackageName().equals(top.getPackageName())) {
				open(next, code);
			} else {
				outside.add(next.getAction() + (next.getData() != null ? " " + next.getData() : ""));
			}
		}
		while (!stack.isEmpty() && top().isFinishing()) {
			Activity done = top();
			stack.remove(stack.size() - 1).pause().stop().destroy();
			int code = requestCodes.remove(requestCodes.size() - 1);
			if (stack.isEmpty()) return;
			if (code >= 0) shadowOf(top()).callOnActivityResult(code, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			stack.get(stack.size() - 1).restart().resume();
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) throws Exception {
		if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.add(Robolectric.buildActivity(type, intent).setup());
		requestCodes.add(requestCode);
	}

	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	/** The shown view with that id name: the open dialog first, then the screen with its title bar. */
	private View find(String name) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		Dialog d = dialog();
		View v = d != null ? find(d.getWindow().getDecorView(), id) : null;
		if (v == null && top() != null) v = find(top().getWindow().getDecorView(), id);
		if (v == null) throw new IllegalArgumentException("没有这个控件: " + name);
		return v;
	}

	private View find(View v, int id) {
		if (!v.isShown()) return null;
		if (v.getId() == id && id != 0) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	private String show() {
		StringBuilder sb = new StringBuilder();
		if (top() == null) return "(应用已退出)\n";
		sb.append("== ").append(top().getClass().getSimpleName()).append('\n');
		dump(top().getWindow().getDecorView(), sb);
		Dialog d = dialog();
		if (d != null) {
			sb.append("== 对话框\n");
			dump(d.getWindow().getDecorView(), sb);
		}
		if (ShadowToast.getLatestToast() != null) sb.append("== 提示: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		if (engine != null && shadowOf(engine).getLastSpokenText() != null) sb.append("== 语音: ").append(shadowOf(engine).getLastSpokenText()).append('\n');
		for (String o : outside) sb.append("== 外部: ").append(o).append('\n');
		return sb.toString();
	}

	private void dump(View v, StringBuilder sb) {
		if (!v.isShown()) return;
		CharSequence desc = v.getContentDescription();
		if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
			sb.append("  ").append(v.getResources().getResourceEntryName(v.getId())).append(' ')
					.append(v.getClass().getSimpleName());
			if (v instanceof CompoundButton) sb.append(' ').append(((CompoundButton) v).isChecked());
			if (v instanceof TextView) sb.append(' ').append(((TextView) v).getText());
			if (v instanceof RatingBar) sb.append(' ').append(((RatingBar) v).getRating());
			if (v instanceof WebView) sb.append(' ').append(shadowOf((WebView) v).getLastLoadedUrl());
			if (v instanceof ImageView && desc != null) sb.append(' ').append(desc);
			sb.append('\n');
		} else if (desc == null && v instanceof ImageView && ((ImageView) v).getDrawable() != null && v.getParent() instanceof com.amap.api.maps.MapView) { // a marker with no title: its icon
			sb.append("  · ImageView ").append(v.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId())).append('\n');
		} else if (desc != null) {
			sb.append("  · ").append(v.getClass().getSimpleName()).append(' ').append(desc).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	private void shot(String file) throws Exception {
		Bitmap screen = draw(top().getWindow().getDecorView());
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			new Canvas(screen).drawBitmap(draw(dv), (screen.getWidth() - dv.getWidth()) / 2f,
					(screen.getHeight() - dv.getHeight()) / 2f, null);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The device session: reads commands from standard input until it ends. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Session {
		@Test
		public void run() throws Exception {
			Device device = new Device();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) continue;
				System.out.println("> " + line);
				try {
					System.out.print(device.command(line));
				} catch (Exception e) {
					System.out.println("错误: " + e);
				}
				System.out.flush();
			}
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
