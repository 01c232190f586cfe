/*
 * Lists the runtime class of a target, each superclass up to Object and every interface they
 * implement, each as a TypeTag carrying the sequence id of the given tag; the given tag's own type
 * is not used.
 */
package com.ss.android.messagebus.hierarchy;

import com.ss.android.messagebus.TypeTag;

import java.util.LinkedList;
import java.util.List;

public class ClassHierarchyCollector implements HierarchyCollector {
    @Override
    public List<TypeTag> collectTypes(TypeTag typeTag, Object target) {
        Class<?> clazz = target.getClass();
        List<TypeTag> types = new LinkedList<TypeTag>();
        while(clazz!=null) {
            types.add(new TypeTag(clazz, typeTag.mSeqId));
            collectInterfaces(types, clazz, typeTag.mSeqId);
            clazz = clazz.getSuperclass();
        }
        return types;
    }

    private void collectInterfaces(List<TypeTag> tags, Class<?> clazz, String seqId) {
        if (clazz == null) {
            return;
        }
        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class<?> interfaceClz : interfaces) {
            // An interface reached by several paths is skipped once the list already contains an
            // equal tag, as judged by TypeTag.equals.
            if (!tags.contains(new TypeTag(interfaceClz, seqId))) {
                tags.add(new TypeTag(interfaceClz, seqId));
                collectInterfaces(tags, interfaceClz, seqId);
            }
        }
    }
}
