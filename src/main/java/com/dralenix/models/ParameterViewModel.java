/*
 * Binds one Parameter to an EditText inflated from a layout, using the parameter name as the hint;
 * getValue reads back whatever the user typed.
 */
package com.dralenix.models;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dralenix.R;

public class ParameterViewModel {
    private Parameter parameter;
    private EditText editText;

    public ParameterViewModel(Activity activity, Parameter parameter) {
        // Must be assigned before createEditText runs, since that reads the name from it for the
        // hint.
        this.parameter = parameter;
        this.editText = createEditText(activity);
    }

    private EditText createEditText(Activity activity) {
        // Inflating with a null parent means the layout root's own layout attributes are not
        // applied here.
        EditText editText = (EditText) LayoutInflater.from(activity).inflate(R.layout.parameter_edit_text, null);
        editText.setHint(getName());
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.requestFocus();
        return editText;
    }

    /**
     * Leaves both fields null, so getName and getValue throw until the setters are called.
     */
    public ParameterViewModel() {
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public String getName() {
        return parameter.getName();
    }

    public String getValue() {
        return String.valueOf(editText.getText());
    }
}
