/*
 * Contract for listing the type tags that a target object is matched under.
 */
package com.ss.android.messagebus.hierarchy;

import com.ss.android.messagebus.TypeTag;

import java.util.List;

public interface HierarchyCollector {
    List<TypeTag> collectTypes(TypeTag typeTag, Object target);
}
