// Replacement for afinal's @ViewInject: marks a field to be filled by FinalActivity.initInjectedView.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

	/** 要查找的 view id */
	int id();

	/** 点击时调用的方法名，方法形如 name(View) */
	String click() default "";
}
