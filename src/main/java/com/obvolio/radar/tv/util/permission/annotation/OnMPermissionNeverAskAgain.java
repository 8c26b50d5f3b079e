/*
 * Runtime-retained marker for the host method that PermissionHelper calls by reflection when the
 * request with this code is denied for good.
 */
package com.obvolio.radar.tv.util.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnMPermissionNeverAskAgain {

	int value();
}
