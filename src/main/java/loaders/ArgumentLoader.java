package loaders;

/**
 * Loader handed to ScreenArguments together with the context, items and arguments.
 */
public interface ArgumentLoader {
}
