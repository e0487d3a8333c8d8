// Stand-in for PermissionsDispatcher (com.github.hotchemi:permissionsdispatcher 3.x, not served): a pending request shown in a rationale: go on or give up.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
