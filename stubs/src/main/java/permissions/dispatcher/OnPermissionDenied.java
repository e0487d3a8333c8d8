// Stand-in for PermissionsDispatcher (com.github.hotchemi:permissionsdispatcher 3.x, not served): a method called for these permissions (OnPermissionDenied).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
