/*
 * Declares what a child element can ask of its container: width, enclosing section, data source,
 * text and switch listeners, and a method that receives an Action.
 */
package com.alvetra.caponate.kt.model.interfaces;

import com.alvetra.caponate.kt.model.action.Action;
import com.alvetra.caponate.kt.model.section.Section;

public interface ParentInterface {

	public float getWidth();
	public void propagateAction(Action action);
	public Section getParentSection();
	public DataSource getDataSource();
	TextFieldListener getTextFieldListener();
	SwitchListener getSwitchListener();

}
