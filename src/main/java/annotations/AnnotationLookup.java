/*
 * Finds an annotation by its class and reports a count through size.
 */
package annotations;

import java.lang.annotation.Annotation;

public interface AnnotationLookup {
    Annotation getAnnotation(Class<?> annotationClass);

    int size();
}
