package ics.eaat.concretemodeller.model.dsm;

import java.util.HashMap;

/**
 * Settings of the DSM charts: the level of each class (class name to level) that orders the input
 * DSM, whether the rows carry the element names, and the size of a chart in pixels.
 */
public class DsmProperties {
	private static DsmProperties instance = new DsmProperties();

	private HashMap<String, Integer> sortingTable = new HashMap<String, Integer>();
	private boolean listOfElementIntegrated = true;
	private int resolution = 600;

	public static DsmProperties getInstance() {
		return instance;
	}

	public HashMap<String, Integer> getSortingTable() {
		return sortingTable;
	}

	public boolean isListOfElementIntegrated() {
		return listOfElementIntegrated;
	}

	public void setListOfElementIntegrated(boolean listOfElementIntegrated) {
		this.listOfElementIntegrated = listOfElementIntegrated;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
}
