/*
 * Stand-in for androidx.arch.core's ArchTaskExecutor, under its short name: d is its IO executor.
 */
package b.c.a.a;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class a_2 {
    public static final Executor d = ArchTaskExecutor.getIOThreadExecutor();

    private a_2() {
    }
}
