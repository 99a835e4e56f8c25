// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package standin.server;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import java.util.ArrayList;
import java.util.List;

/** Tasks run on ticks: delay d runs at tick current+max(1,d); timers repeat every max(1,period) ticks. */
public class StandinScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private int nextId = 1;

    final class Task implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long due;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.due = StandinServer.get().getCurrentTick() + Math.max(1, delay);
        }
        @Override public int getTaskId() { return id; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelTask(id); }
    }

    private synchronized BukkitTask add(Plugin plugin, Runnable r, long delay, long period) {
        if (plugin == null || r == null) throw new IllegalArgumentException("Plugin and task cannot be null");
        // Throws IllegalStateException where Bukkit throws IllegalPluginAccessException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task t = new Task(plugin, r, delay, period);
        tasks.add(t);
        return t;
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of zero or below repeats every tick here. Bukkit turns zero into 1 but turns a
        // negative period into a task that runs once.
        return add(plugin, task, delay, Math.max(1, period));
    }

    @Override public synchronized void cancelTask(int taskId) {
        tasks.removeIf(t -> {
            if (t.id != taskId) return false;
            t.cancelled = true;
            return true;
        });
    }

    @Override public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(t -> {
            if (t.plugin != plugin) return false;
            t.cancelled = true;
            return true;
        });
    }

    /** Runs the tasks due at this tick, in order of scheduling. */
    void runDue(long tick) {
        List<Task> due;
        synchronized (this) {
            due = new ArrayList<>();
            for (Task t : tasks) if (t.due <= tick) due.add(t);
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            if (t.period > 0) t.due = tick + t.period;
            else synchronized (this) { tasks.remove(t); }
            try {
                t.runnable.run();
            } catch (Throwable e) {
                StandinServer.get().out().println("Task #" + t.id + " for " + t.plugin.getName() + " generated an exception");
                e.printStackTrace(StandinServer.get().out());
            }
        }
    }
}
