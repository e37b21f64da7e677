// Replacement for afinal's view injection: fills @ViewInject fields and wires their click methods.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FinalActivity {

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Only the fields declared by the source's own class are filled.
	 */
	public static void initInjectedView(Object source, View root) {
		for (Field field : source.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = root.findViewById(inject.id());
			try {
				field.setAccessible(true);
				field.set(source, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (view != null && inject.click().length() > 0) {
				view.setOnClickListener(new ClickInvoker(source, inject.click()));
			}
		}
	}

	/** 通过反射调用 source 的 click 方法 */
	private static class ClickInvoker implements View.OnClickListener {
		private final Object source;
		private final String methodName;

		ClickInvoker(Object source, String methodName) {
			this.source = source;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			Method method = findMethod(source.getClass(), methodName);
			if (method == null) {
				throw new IllegalStateException("no method " + methodName + "(View) in " + source.getClass().getName());
			}
			try {
				method.setAccessible(true);
				method.invoke(source, v);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		private static Method findMethod(Class<?> c, String name) {
			for (; c != null; c = c.getSuperclass()) {
				try {
					return c.getDeclaredMethod(name, View.class);
				} catch (NoSuchMethodException e) {
					// 查找父类
				}
			}
			return null;
		}
	}
}
