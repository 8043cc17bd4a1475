package ics.eaat.concretemodeller.model.dsm;

import ics.eaat.concretemodeller.newmodel.IObject;
import ics.eaat.concretemodeller.newmodel.ObjectModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * The dependency structure matrix of the object model: row i has a mark in column j when object i
 * has a relation to object j. It is read from the model each time, so it follows the open model.
 */
public class DSM {
	private static DSM dsm = new DSM();

	public static DSM getDSM() {
		return dsm;
	}

	/** True once the model holds any relation. */
	public boolean isContainsValues() {
		return !ObjectModel.getObjectModel().getRelations().isEmpty();
	}

	/** 1 where the row's object has a relation to the column's object, for the given order. */
	public int[][] getMatrix(List<IObject> order) {
		int[][] matrix = new int[order.size()][order.size()];
		for (ObjectModel.Relation relation : ObjectModel.getObjectModel().getRelations()) {
			int from = order.indexOf(relation.from);
			int to = order.indexOf(relation.to);
			if (from >= 0 && to >= 0) {
				matrix[from][to] = 1;
			}
		}
		return matrix;
	}

	/** The objects by the level of their class in the sorting table (0 if absent), then by name. */
	public ArrayList<IObject> getInputOrder() {
		final HashMap<String, Integer> levels = DsmProperties.getInstance().getSortingTable();
		ArrayList<IObject> order = new ArrayList<IObject>(ObjectModel.getObjectModel().getIObjects());
		Collections.sort(order, new Comparator<IObject>() {
			public int compare(IObject a, IObject b) {
				int levelA = levels.getOrDefault(a.getOCLClass().getName(), 0);
				int levelB = levels.getOrDefault(b.getOCLClass().getName(), 0);
				return levelA != levelB ? Integer.compare(levelA, levelB) : a.getName().compareTo(b.getName());
			}
		});
		return order;
	}

	/**
	 * The partitioned order: the strongly connected groups of the input order, each group after
	 * the groups it depends on (Tarjan's algorithm yields them so), its members in input order.
	 */
	public ArrayList<IObject> getRearrangedOrder() {
		ArrayList<IObject> input = getInputOrder();
		int[][] matrix = getMatrix(input);
		int n = input.size();
		int[] index = new int[n];
		int[] low = new int[n];
		boolean[] onStack = new boolean[n];
		Arrays.fill(index, -1);
		ArrayList<Integer> stack = new ArrayList<Integer>();
		ArrayList<IObject> order = new ArrayList<IObject>();
		int[] counter = { 0 };
		for (int i = 0; i < n; i++) {
			if (index[i] < 0) {
				connect(i, matrix, index, low, onStack, stack, counter, input, order);
			}
		}
		return order;
	}

	private void connect(int v, int[][] matrix, int[] index, int[] low, boolean[] onStack, ArrayList<Integer> stack,
			int[] counter, ArrayList<IObject> input, ArrayList<IObject> order) {
		index[v] = low[v] = counter[0]++;
		stack.add(v);
		onStack[v] = true;
		for (int w = 0; w < matrix.length; w++) {
			if (matrix[v][w] == 0) {
				continue;
			}
			if (index[w] < 0) {
				connect(w, matrix, index, low, onStack, stack, counter, input, order);
				low[v] = Math.min(low[v], low[w]);
			} else if (onStack[w]) {
				low[v] = Math.min(low[v], index[w]);
			}
		}
		if (low[v] == index[v]) {
			ArrayList<Integer> group = new ArrayList<Integer>();
			int w;
			do {
				w = stack.remove(stack.size() - 1);
				onStack[w] = false;
				group.add(w);
			} while (w != v);
			Collections.sort(group);
			for (int member : group) {
				order.add(input.get(member));
			}
		}
	}

	/**
	 * Draws the matrix of the given order as a resolution x resolution PNG at path: a heading
	 * column with the element names (or their numbers), a numbered heading row, and a filled cell
	 * for each relation.
	 */
	public void saveAsPNG(List<IObject> order, String path) {
		int size = DsmProperties.getInstance().getResolution();
		boolean names = DsmProperties.getInstance().isListOfElementIntegrated();
		int[][] matrix = getMatrix(order);
		int n = Math.max(order.size(), 1);
		Display display = Display.getDefault();
		Image image = new Image(display, size, size);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(0, 0, size, size);
		int header = names ? size / 4 : size / 12;
		int cell = Math.max((size - header) / n, 1);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		for (int i = 0; i < order.size(); i++) {
			int y = header + i * cell;
			gc.drawText(names ? order.get(i).getName() : Integer.toString(i + 1), 2, y + 1, true);
			gc.drawText(Integer.toString(i + 1), header + i * cell + 2, 2, true);
			for (int j = 0; j < order.size(); j++) {
				int color = SWT.COLOR_WHITE;
				if (i == j) {
					color = SWT.COLOR_GRAY;
				} else if (matrix[i][j] == 1) {
					color = SWT.COLOR_DARK_BLUE;
				}
				gc.setBackground(display.getSystemColor(color));
				gc.fillRectangle(header + j * cell, y, cell, cell);
				gc.drawRectangle(header + j * cell, y, cell, cell);
			}
		}
		gc.dispose();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		loader.save(path, SWT.IMAGE_PNG);
		image.dispose();
	}
}
