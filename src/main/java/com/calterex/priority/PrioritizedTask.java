package com.calterex.priority;

/**
 * Abstract task that can be ordered by priority.
 */
abstract class PrioritizedTask implements Comparable 
{
    enum Priority {
        LOW,
        NORMAL,
    }

    /**
     * Defaults to normal priority.
     *
     * @return Priority.NORMAL
     */
    Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * Equal priorities give 0. A NORMAL task against a LOW one gives 1, and the reverse gives -1,
     * so ascending order puts LOW first.
     */
    public int comparePriority(final PrioritizedTask o) {
        return (o.getPriority() == getPriority()) ? 0 : (o.getPriority() == Priority.LOW) ? 1 : -1;
    }

    @Override
    public int compareTo(final Object other) {
        // Comparing against anything that is not a PrioritizedTask throws ClassCastException.
        return comparePriority((PrioritizedTask)other);
    }

    abstract void execute();
}
