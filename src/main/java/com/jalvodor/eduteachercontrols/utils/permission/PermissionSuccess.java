/*
 * Marks a method that MPermission calls through reflection once the permissions for the matching
 * requestCode are granted.
 */
package com.jalvodor.eduteachercontrols.utils.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PermissionSuccess {
    int requestCode();
}
