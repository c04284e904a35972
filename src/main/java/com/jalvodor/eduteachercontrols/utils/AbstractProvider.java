/*
 * Supplies a list whose items callers cast to the type they expect.
 */
package com.jalvodor.eduteachercontrols.utils;

import java.util.List;

public interface AbstractProvider {
    /**
     * The element type is left open, so callers cast the items themselves.
     */
    public List<?> getList();
}
