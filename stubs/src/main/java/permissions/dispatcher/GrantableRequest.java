// Stand-in for PermissionsDispatcher (com.github.hotchemi:permissionsdispatcher 3.x, not served): a pending request that runs the guarded method once granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
