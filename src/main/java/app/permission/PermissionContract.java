package app.permission;

/**
 * The home screen as PermissionToggler sees it. The toggler only keeps a reference to it, so the
 * contract has no methods.
 */
public interface PermissionContract {
}
