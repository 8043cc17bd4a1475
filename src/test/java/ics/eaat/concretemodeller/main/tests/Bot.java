package ics.eaat.concretemodeller.main.tests;

import ics.eaat.concretemodeller.abstractui.editor.DefaultEditor;
import ics.eaat.concretemodeller.controller.Controller;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Drives the running workbench from the test thread: runs code on the UI thread, picks menu
 * items, finds and answers dialogs, and types into the native file dialogs with xdotool.
 */
public class Bot {

	public interface Code<T> {
		T run() throws Exception;
	}

	public static void waitForWorkbench() {
		waitUntil(() -> PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0,
				"the workbench window");
		sleep(1000);
	}

	/** Runs the code on the UI thread and returns its result. */
	public static <T> T ui(Code<T> code) {
		Object[] result = new Object[2];
		Display.getDefault().syncExec(() -> {
			try {
				result[0] = code.run();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		if (result[1] != null) {
			throw new AssertionError(result[1]);
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Runs the code on the UI thread later, for code that opens a modal dialog. */
	public static void later(Runnable code) {
		Display.getDefault().asyncExec(code);
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	public static void waitUntil(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(100);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the UI thread work off what is queued. */
	public static void settle() {
		sleep(300);
		ui(() -> null);
	}

	/**
	 * Walks the menus from the menu bar along the labels (mnemonics and accelerators left out),
	 * showing each menu on the way as opening it would, and hands the item found to the code;
	 * then hides the menus again as closing them would.
	 */
	public static <T> T inMenu(Code<T> code, MenuItem[] found, String... path) {
		return ui(() -> {
			Menu menu = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getMenuBar();
			ArrayList<Menu> shown = new ArrayList<Menu>();
			for (String label : path) {
				if (found[0] != null) {
					menu = found[0].getMenu();
					menu.notifyListeners(SWT.Show, new Event());
					shown.add(0, menu);
				}
				found[0] = null;
				for (MenuItem item : menu.getItems()) {
					if (item.getText().replace("&", "").split("\t")[0].equals(label)) {
						found[0] = item;
					}
				}
				if (found[0] == null) {
					throw new AssertionError("no menu item " + label);
				}
			}
			T result = code.run();
			later(() -> shown.stream().filter(m -> !m.isDisposed()).forEach(m -> m.notifyListeners(SWT.Hide, new Event())));
			return result;
		});
	}

	public static boolean menuEnabled(String... path) {
		MenuItem[] item = new MenuItem[1];
		return inMenu(() -> item[0].isEnabled(), item, path);
	}

	/** Picks the menu item, as a click would. */
	public static void menu(String... path) {
		MenuItem[] item = new MenuItem[1];
		inMenu(() -> {
			later(() -> item[0].notifyListeners(SWT.Selection, new Event()));
			return null;
		}, item, path);
		settle();
	}

	/** The shown shell of that title, once it is there. */
	public static Shell shell(String title) {
		Shell[] shell = new Shell[1];
		waitUntil(() -> (shell[0] = ui(() -> {
			for (Shell s : Display.getDefault().getShells()) {
				if (s.isVisible() && title.equals(s.getText())) {
					return s;
				}
			}
			return null;
		})) != null, "the dialog " + title);
		return shell[0];
	}

	/** Presses the shell's button of that label, as a click would. */
	public static void press(Shell shell, String label) {
		Button button = ui(() -> find(shell, Button.class, label));
		if (button == null) {
			throw new AssertionError("no button " + label);
		}
		later(() -> button.notifyListeners(SWT.Selection, new Event()));
		settle();
	}

	/** The first control of the type below the composite whose text is the label (any, for null). */
	public static <C extends Control> C find(Composite composite, Class<C> type, String label) {
		for (Control child : composite.getChildren()) {
			if (type.isInstance(child) && (label == null
					|| (child instanceof Button && ((Button) child).getText().replace("&", "").equals(label)))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				C found = find((Composite) child, type, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The tool bar item of that tool tip, from any tool bar of the window. */
	public static ToolItem toolItem(String toolTip) {
		return ui(() -> toolItem(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), toolTip));
	}

	private static ToolItem toolItem(Composite composite, String toolTip) {
		for (Control child : composite.getChildren()) {
			if (child instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) child).getItems()) {
					if (toolTip.equals(item.getToolTipText())) {
						return item;
					}
				}
			} else if (child instanceof Composite) {
				ToolItem found = toolItem((Composite) child, toolTip);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the path into the native file dialog of that title and accepts it, again until it closes. */
	public static void fileDialog(String title, String path) {
		xdotool("search", "--sync", "--onlyvisible", "--name", "^" + title + "$");
		for (int i = 0; i < 10 && !xdotool("search", "--onlyvisible", "--name", "^" + title + "$").isEmpty(); i++) {
			xdotool("search", "--onlyvisible", "--name", "^" + title + "$", "windowfocus");
			sleep(700);
			xdotool("type", "/");
			sleep(300);
			xdotool("key", "ctrl+a");
			xdotool("type", "--delay", "5", path);
			sleep(300);
			xdotool("key", "Return");
			sleep(1000);
		}
		if (!xdotool("search", "--onlyvisible", "--name", "^" + title + "$").isEmpty()) {
			xdotool("key", "Escape");
			throw new AssertionError("the file dialog " + title + " took no path");
		}
		settle();
	}

	/** Runs xdotool and returns what it printed (for search: the windows found). */
	private static String xdotool(String... args) {
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		try {
			Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String output = new String(process.getInputStream().readAllBytes()).trim();
			process.waitFor();
			return output;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The text fields below the composite, in the order they were made. */
	public static List<Text> fields(Composite composite) {
		ArrayList<Text> fields = new ArrayList<Text>();
		for (Control child : composite.getChildren()) {
			if (child instanceof Text) {
				fields.add((Text) child);
			} else if (child instanceof Composite) {
				fields.addAll(fields((Composite) child));
			}
		}
		return fields;
	}

	/** A shown dialog (not the workbench window) whose title or a label, text or button holds the text. */
	public static Shell dialog(String text) {
		Shell[] shell = new Shell[1];
		waitUntil(() -> (shell[0] = ui(() -> {
			for (Shell s : Display.getDefault().getShells()) {
				if (s.isVisible() && s != PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell()
						&& (s.getText().contains(text) || texts(s).contains(text))) {
					return s;
				}
			}
			return null;
		})) != null, "a dialog with " + text);
		return shell[0];
	}

	/** The texts of the labels, text fields and buttons below the composite, one a line. */
	public static String texts(Composite composite) {
		StringBuilder texts = new StringBuilder();
		for (Control child : composite.getChildren()) {
			if (child instanceof Label) {
				texts.append(((Label) child).getText()).append('\n');
			} else if (child instanceof Text) {
				texts.append(((Text) child).getText()).append('\n');
			} else if (child instanceof Button) {
				texts.append(((Button) child).getText()).append('\n');
			} else if (child instanceof Composite) {
				texts.append(texts((Composite) child));
			}
		}
		return texts.toString();
	}

	public static Controller controller() {
		return Controller.getIntance(PlatformUI.getWorkbench());
	}

	/** Opens a copy of the example model as File > Open does, with its default canvas. */
	public static File load(String name) throws Exception {
		return open(example(name));
	}

	public static File open(File file) {
		return ui(() -> {
			page().closeAllEditors(false);
			controller().clearAndOpenProject(file);
			controller().addNewEditor(DefaultEditor.ID, null, null);
			return file;
		});
	}

	/** A new file of that name and content. */
	public static File write(String name, String content) throws Exception {
		return Files.writeString(Files.createTempDirectory("eaat").resolve(name), content).toFile();
	}

	/** A copy of the example file in a new folder. */
	public static File example(String name) throws Exception {
		Path folder = Files.createTempDirectory("eaat");
		return Files.copy(Path.of(System.getProperty("eaat.examples"), name), folder.resolve(name),
				StandardCopyOption.REPLACE_EXISTING).toFile();
	}

	public static String log() throws Exception {
		File log = Platform.getLogFileLocation().toFile();
		return log.exists() ? Files.readString(log.toPath()) : "";
	}

	public static void check(boolean condition, String what) {
		if (!condition) {
			throw new AssertionError(what);
		}
	}

	public static void equal(Object expected, Object actual, String what) {
		if (expected == null ? actual != null : !expected.equals(actual)) {
			throw new AssertionError(what + ": expected <" + expected + "> but was <" + actual + ">");
		}
	}
}
