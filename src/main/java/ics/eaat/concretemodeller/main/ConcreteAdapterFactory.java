/*
 * Lets property sheets show OCLClass objects by adapting them to IPropertySource through a
 * PrmClassPropertyAdapter; any other object or adapter type gets null.
 */
package ics.eaat.concretemodeller.main;

import ics.eaat.abstractmodeller.newmodel.OCLClass;
import ics.eaat.concretemodeller.main.adapter.PrmClassPropertyAdapter;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.IPropertySource;

/** Adapter factory that provides a PrmClassPropertyAdapter as property source for OCLClass objects
 * 	@see IAdapterFactory, PrmClassPropertyAdapter
 * 
 */
public class ConcreteAdapterFactory implements IAdapterFactory {

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IPropertySource.class) {
			if (adaptableObject instanceof OCLClass) {
				// A new adapter wrapping the given object is built on every request.
				return new PrmClassPropertyAdapter((OCLClass) adaptableObject);
			}
		}
		return null;	
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class[] getAdapterList() {
	// Declares IPropertySource as the only type this factory supplies.
	return new Class[] { IPropertySource.class };
	}

}
