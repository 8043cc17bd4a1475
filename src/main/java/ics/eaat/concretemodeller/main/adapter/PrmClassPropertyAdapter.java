/*
 * Adapts an OCLClass to the Eclipse IPropertySource interface so a property sheet can show the
 * class's name, existence and color. getPropertyDescriptors announces three string ids, and
 * getPropertyValue answers for the same ids by reading the wrapped class. The remaining methods
 * report no property as set and change nothing.
 */
package ics.eaat.concretemodeller.main.adapter;

import ics.eaat.abstractmodeller.newmodel.OCLClass;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.ColorPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class PrmClassPropertyAdapter implements IPropertySource {
	/**
	 * The PRM class 
	 */
	private OCLClass prmClass;

	/**
	 * Construct a PrmClassProperty for the given class.
	 * 
	 * @param psd
	 *            the class whose properties are shown
	 */
	public PrmClassPropertyAdapter(OCLClass psd) {
		prmClass = psd;
	}

	@Override
	public Object getEditableValue() {

		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		System.out.println("class selected pp");
		// The ids given here must match, character for character, the strings tested in
		// getPropertyValue, or the sheet rows will show null.
		ArrayList<IPropertyDescriptor> properties = new ArrayList<IPropertyDescriptor>();

		// Property descriptors for name, existence and color.
		properties.add(new TextPropertyDescriptor("OCLName", "Name"));
		properties.add(new TextPropertyDescriptor("OCLClassExistance",
				"Existance"));
		properties.add(new ColorPropertyDescriptor("OCLClassColor", "Color"));

		return properties.toArray(new IPropertyDescriptor[] {});
	}

	@Override
	public Object getPropertyValue(Object id) {
		
		if (id.equals("OCLName"))
		{
			
			return prmClass.getName();
		}
		if (id.equals("OCLClassExistance"))
		{
			// The double is handed over as text to suit the text descriptor, e.g. an existence of
			// 0.75 shows as "0.75".
			return Double.toString(prmClass.getExistence());
		}
		if (id.equals("OCLClassColor"))
		{
			return prmClass.getColor();
		}

		// Any id other than the three announced ones yields null.
		return null;
	}

	@Override
	public boolean isPropertySet(Object id) {

		return false;
	}

	@Override
	public void resetPropertyValue(Object id)
    {
		//property will never be set by user
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
	}

}
