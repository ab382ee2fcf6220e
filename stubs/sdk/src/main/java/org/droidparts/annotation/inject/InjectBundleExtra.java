// Stand-in for droidparts' @InjectBundleExtra: the field is set from the activity intent's extra
// under key by Injector.inject; an absent key leaves the field as it is.
package org.droidparts.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectBundleExtra {
    String key();

    /**
     * This stub's Injector never reads this.
     */
    boolean optional() default false;
}
