/*
 * Starts or resumes a coroutine through its dispatcher in cancellable mode, always resuming it
 * with Unit. Each entry point intercepts a continuation and dispatches it with
 * resumeCancellableWith. On any Throwable it hands completion a failure Result, then rethrows the
 * same throwable unchecked. startCoroutine and startCoroutineWithReceiver first build a fresh
 * coroutine from a function, while resumeCoroutine reuses an existing continuation. The $default
 * method fills in an omitted cancellation handler.
 */
package coroutines;

import app.function.Function1;
import app.function.Function2;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineUtils {
    /**
     * Completion is notified first, so it sees the failure before the caller does. rethrow never
     * returns, and the throw keyword only tells the compiler that control ends here.
     */
    private static final void resumeWithFailure(Continuation continuation, Throwable e) {
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(Result.constructor_impl(ResultKt.createFailure(e)));
        throw rethrow(e);
    }

    /**
     * Creation, interception and dispatch all sit inside the try, so a throw from any of them
     * reaches completion. The $default call passes null with mask 2, so no cancellation handler is
     * supplied here.
     */
    public static final void startCoroutine(Function1 $this$startCoroutineCancellable, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted($this$startCoroutineCancellable, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    /**
     * If bit 4 of i is set, function1 was omitted and becomes null. For example, i = 4 or 6 clears
     * it and i = 2 keeps it. obj2 is ignored.
     */
    public static void startCoroutineWithReceiver$default(Function2 function2, Object obj, Continuation continuation, Function1 function1, int i, Object obj2) {
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCoroutineWithReceiver(function2, obj, continuation, function1);
    }

    /**
     * onCancellation goes straight to resumeCancellableWith and may be null.
     */
    public static final void startCoroutineWithReceiver(Function2 $this$startCoroutineCancellable, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted($this$startCoroutineCancellable, receiver, completion));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Result.constructor_impl(Unit.INSTANCE), onCancellation);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    /**
     * Creates nothing. The given continuation is only intercepted and resumed with Unit, and
     * completion is used only if that throws.
     */
    public static final void resumeCoroutine(Continuation $this$resumeCancellable, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted($this$resumeCancellable);
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            resumeWithFailure(completion, e);
        }
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no runtime check happens. The original throwable, checked or
        // not, propagates unchanged, and the declared RuntimeException is never produced.
        throw (T) thrown;
    }
}
