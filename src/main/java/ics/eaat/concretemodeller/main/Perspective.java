/*
 * Supplies the application's perspective; its layout adds no views, and each folder id is the
 * perspective id plus a suffix.
 */
package ics.eaat.concretemodeller.main;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective factory of the application; the initial layout is left empty.
 */
public class Perspective implements IPerspectiveFactory {

	private static final String PERSPECTIVE_ID = "ics.eaat.concretemodeller.main.perspective";
	/**
	 * For example, FI_LEFT is "ics.eaat.concretemodeller.main.perspective.leftFolder".
	 */
	public static final String FI_LEFT = PERSPECTIVE_ID + ".leftFolder";
	public static final String FI_TOP = PERSPECTIVE_ID + ".topFolder";
	public static final String FI_BOTTOM = PERSPECTIVE_ID + ".bottomFolder";

	/**
	 * Leaves the given page layout unchanged.
	 */
	public void createInitialLayout(IPageLayout layout) {
	}
}
