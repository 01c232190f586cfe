/*
 * Checks form fields by running rules in the order they were added; the builder-style methods
 * return the validator for chaining. validate stops at the first failing rule, asks it to show its
 * message against the stored context, and returns false. With no failure, including an empty rule
 * list, it returns true. The context and the built-in rules' fields are held through weak
 * references.
 */
package com.ss.android.account.validation;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;

import com.bytedance.common.utility.UIUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class FormValidator { 
    private WeakReference<Context> context;
    private List<Rule> rules;

    public interface Rule {
        boolean isSatisfied();
        void show(Context ctx);
    }

    public boolean validate() {
        // If the context has been collected, no rule is checked and validation fails.
        if (context.get() == null) {
            return false;
        }
        for (Rule rule:rules) {
            if (!rule.isSatisfied()) {
                // Only the first failing rule shows its message; later rules are not evaluated.
                rule.show(context.get());
                return false;
            }
        }
        return true;
    }


    public static FormValidator create(Context ctx) {
        return new FormValidator(ctx);
    }

    public FormValidator addRule(Rule rule) {
        rules.add(rule);
        return this;
    }

    public FormValidator addNotEmptyRule(EditText editText, int msgRes) {
        Rule r = new NotEmptyRule(editText, msgRes);
        return addRule(r);
    }

    public FormValidator addLengthRule(EditText editText, int length, int msgRes) {
        Rule r = new LengthRule(editText, length, msgRes);
        return addRule(r);
    }

    public FormValidator addMatchRule(EditText editText1, EditText editText2, int msgRes) {
        Rule r = new MatchRule(editText1, editText2, msgRes);
        return addRule(r);
    }

    public static class NotEmptyRule implements Rule{

        private WeakReference<EditText> input;
        private int messageRes;
        public NotEmptyRule(EditText input, int messageRes) {
            this.input = new WeakReference<>(input);
            this.messageRes = messageRes;
        }

        @Override
        public boolean isSatisfied() {
            EditText editText = input.get();
            // A collected field counts as empty, while any character, even a single space,
            // satisfies the rule.
            return editText != null && editText.getText().toString().length() > 0;
        }

        @Override
        public void show(Context context) {
            // This rule alone passes a gravity, centring its toast; the others call displayToast
            // without one.
            UIUtils.displayToastWithGravity(context, messageRes, Gravity.CENTER);
        }

    }

    public static class LengthRule implements Rule{

        private WeakReference<EditText> input;
        private int messageRes;
        private int expectedLength;
        public LengthRule(EditText input, int expectedLength, int messageRes) {
            this.input = new WeakReference<>(input);
            this.expectedLength = expectedLength;
            this.messageRes = messageRes;
        }

        @Override
        public boolean isSatisfied() {
            // Requires exactly expectedLength characters, not a minimum: with 6 expected, 5 or 7
            // characters both fail.
            return input.get() != null && input.get().getText().toString().length() == expectedLength;
        }

        @Override
        public void show(Context context) {
            // The message resource is formatted with expectedLength as its argument, for example
            // 6.
            UIUtils.displayToast(context, context.getString(messageRes, expectedLength));
        }

    }

    public static class MatchRule implements Rule{

        private WeakReference<EditText> first;
        private WeakReference<EditText> second;
        private int messageRes;
        /**
         * Both fields are held weakly, so the rule does not keep the form's views alive.
         */
        public MatchRule(EditText first, EditText second, int messageRes) {
            this.first = new WeakReference<>(first);
            this.second = new WeakReference<>(second);
            this.messageRes = messageRes;
        }

        // 两次输入内容不相同时视为满足
        @Override
        public boolean isSatisfied() {
            return first.get() != null && second.get() != null && !first.get().getText().toString().equals(second.get().getText().toString());
        }

        @Override
        public void show(Context context) {
            // Unlike LengthRule, the message is loaded with no format argument.
            UIUtils.displayToast(context, context.getString(messageRes));
        }

    }

    public FormValidator(Context ctx) {
        this.context = new WeakReference<Context>(ctx);
        // LinkedList keeps rules in insertion order, which is the order validate checks them.
        this.rules = new LinkedList<>();
    }

}
