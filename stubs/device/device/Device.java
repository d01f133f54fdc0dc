// Stand-in for the phone: runs the app under Robolectric (Android's host here) and drives it
// with one command a line (show, tap, set, item, back, gps, wait, shot), as README says.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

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
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class Device {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final List<String> outside = new ArrayList<>();
	private final Set<WebView> pages = Collections.newSetFromMap(new WeakHashMap<>());
	private TextToSpeech engine;
	private boolean stopped;

	/** What a command does to the app: the app's code runs in it. */
	private interface Action {
		void run() throws Exception;
	}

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

	/**
	 * Runs one command line and returns what it prints. The device's own errors (an unknown id, a bad
	 * value) are thrown; what the app's code throws goes to the default uncaught-exception handler, as
	 * on a phone, and the app stops.
	 */
	public String command(String line) throws Exception {
		String[] w = line.trim().split("\\s+", 3);
		if (top() == null && !w[0].equals("show")) throw new IllegalStateException("应用已退出");
		String out = "";
		Action act;
		switch (w[0]) {
		case "show":
			out = show();
			act = () -> {};
			break;
		case "tap":
			act = find(w[1])::performClick;
			break;
		case "set":
			View v = find(w[1]);
			String value = w.length > 2 ? w[2] : "";
			if (v instanceof RatingBar) {
				float rating = Float.parseFloat(value);
				act = () -> ((RatingBar) v).setRating(rating);
			} else if (v instanceof CompoundButton) {
				act = () -> ((CompoundButton) v).setChecked(Boolean.parseBoolean(value));
			} else {
				TextView field = (TextView) v;
				act = () -> { // the user's finger goes to the field first
					field.requestFocus();
					field.setText(value);
				};
			}
			break;
		case "item":
			View target = find(w[1]);
			int n = Integer.parseInt(w[2]);
			if (target instanceof AutoCompleteTextView) { // a tip of its drop-down
				AutoCompleteTextView tips = (AutoCompleteTextView) target;
				act = () -> {
					tips.showDropDown();
					((ListPopupWindow) ReflectionHelpers.getField(tips, "mPopup")).performItemClick(n);
				};
				break;
			}
			AdapterView<?> list = (AdapterView<?>) target;
			act = () -> {
				View row = list.getAdapter().getView(n, null, list);
				if (!list.performItemClick(row, n, list.getAdapter().getItemId(n))) row.performClick(); // a row with its own click listener
			};
			break;
		case "back":
			act = () -> {
				Dialog d = dialog();
				for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
					KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
					if (d != null) d.dispatchKeyEvent(key);
					else top().dispatchKeyEvent(key);
				}
			};
			break;
		case "gps":
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(w[1]));
			fix.setLongitude(Double.parseDouble(w[2]));
			fix.setAccuracy(10);
			fix.setTime(System.currentTimeMillis());
			act = () -> shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
			break;
		case "wait":
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
			act = () -> {
				while (System.currentTimeMillis() < end) {
					Thread.sleep(100);
					step(100);
				}
			};
			break;
		case "shot":
			FileOutputStream file = new FileOutputStream(w[1]);
			act = () -> shot(file);
			break;
		default:
			return "未知命令: " + w[0] + "\n";
		}
		try {
			act.run();
			settle();
		} catch (Throwable e) {
			stopped = true;
			e.printStackTrace();
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			if (handler != null) handler.uncaughtException(Thread.currentThread(), e);
			return out + "应用已停止: " + e + "\n";
		}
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
		if (top() != null) {
			load(top().getWindow().getDecorView());
			draw(top().getWindow().getDecorView());
		}
	}

	/** Each address the app loads into a web view finishes as an empty page: a phone with no web to reach. */
	private void load(View v) {
		if (v instanceof WebView && pages.add((WebView) v)) {
			ShadowWebView web = shadowOf((WebView) v);
			web.performSuccessfulPageLoadClientCallbacks(); // the loads from now on
			if (web.getLastLoadedUrl() != null) { // and the one made before the device saw the view
				ReflectionHelpers.callInstanceMethod(web, "performSuccessfulPageLoad", ClassParameter.from(String.class, web.getLastLoadedUrl()));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) load(((ViewGroup) v).getChildAt(i));
		}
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
			stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) throws Exception {
		if (!stack.isEmpty()) stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.add(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true)); // the screen on top has the focus
		requestCodes.add(requestCode);
	}

	/** The open dialog of the screen on top: a finished activity's windows are gone, a covered one's are behind it. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = shown.get(i).getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
			if (shown.get(i).isShowing() && owner == top()) return shown.get(i);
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

	private static boolean named(View v) {
		return v.getId() != View.NO_ID && v.getId() > 0x7f000000;
	}

	private void dump(View v, StringBuilder sb) {
		if (!v.isShown()) return;
		CharSequence desc = v.getContentDescription();
		if (named(v)) {
			sb.append("  ").append(v.getResources().getResourceEntryName(v.getId())).append(' ')
					.append(v.getClass().getSimpleName());
			if (v instanceof CompoundButton) sb.append(' ').append(((CompoundButton) v).isChecked());
			if (v instanceof TextView) sb.append(' ').append(((TextView) v).getText());
			if (v instanceof RatingBar) sb.append(' ').append(((RatingBar) v).getRating());
			if (v instanceof WebView) sb.append(' ').append(shadowOf((WebView) v).getLastLoadedUrl());
			if (v instanceof ImageView && desc != null) sb.append(' ').append(desc);
			if (v instanceof ViewGroup && !(v instanceof AdapterView)) sb.append(texts(v));
			sb.append('\n');
			if (v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing()) { // its input tips
				ListAdapter tips = ((AutoCompleteTextView) v).getAdapter();
				for (int i = 0; i < tips.getCount(); i++) sb.append("  [").append(i).append("] ").append(tips.getItem(i)).append('\n');
			}
		} else if (desc == null && v instanceof ImageView && ((ImageView) v).getDrawable() != null && v.getParent() instanceof com.amap.api.maps.MapView) { // a marker with no title: its icon
			sb.append("  · ImageView ").append(v.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId())).append('\n');
		} else if (desc != null) {
			sb.append("  · ").append(v.getClass().getSimpleName()).append(' ').append(desc).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				if (v instanceof AdapterView && child.isShown()) { // a row, with its index for item
					sb.append("  [").append(((AdapterView<?>) v).getFirstVisiblePosition() + i).append(']').append(named(child) ? "" : texts(child)).append('\n');
				}
				dump(child, sb);
			}
		}
	}

	/** The texts shown inside v that no view with an id of its own lists. */
	private String texts(View v) {
		if (!v.isShown()) return "";
		if (v instanceof TextView) return ((TextView) v).getText().length() > 0 ? " " + ((TextView) v).getText() : "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				if (!named(child)) sb.append(texts(child));
			}
		}
		return sb.toString();
	}

	private void shot(FileOutputStream file) throws Exception {
		Bitmap screen = draw(top().getWindow().getDecorView());
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			new Canvas(screen).drawBitmap(draw(dv), (screen.getWidth() - dv.getWidth()) / 2f,
					(screen.getHeight() - dv.getHeight()) / 2f, null);
		}
		try (file) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
	}

	/** The device session: reads commands from standard input until it ends or the app stops, on the console. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Session {
		@Test
		public void run() throws Exception {
			PrintStream console = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
			Device device = new Device();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line;
			while (!device.stopped && (line = in.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) continue;
				console.println("> " + line);
				try {
					console.print(device.command(line));
				} catch (Exception e) {
					console.println("错误: " + e);
				}
			}
		}
	}

	/** What the app and the host print on their own goes to the phone's log, target/device.log. */
	public static void main(String[] args) throws Exception {
		PrintStream err = System.err, log = new PrintStream(new FileOutputStream("target/device.log"), true, "UTF-8");
		System.setOut(log);
		System.setErr(log);
		Result result = JUnitCore.runClasses(Session.class);
		result.getFailures().forEach(f -> err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
