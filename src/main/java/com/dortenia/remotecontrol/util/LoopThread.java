/*
 * Runs a subclass's run method on one worker thread named RC.ThreadCore. start does nothing while
 * a worker is recorded. stop clears the record before interrupting, so isCurrentThread is false
 * inside the old worker afterwards, and a later start launches a new thread.
 */
package com.dortenia.remotecontrol.util;

public abstract class LoopThread implements Runnable {

	
	public LoopThread() {
    }

    private Thread workerThread = null;

    public Thread getWorkerThread() {
        return workerThread;
    }

    public void setWorkerThread(Thread workerThread) {
        this.workerThread = workerThread;
    }

    public void start() {
        if (getWorkerThread() == null) {
            Thread nt = new Thread(this, "RC.ThreadCore");
            setWorkerThread(nt);
            nt.start();
        }
    }

    public boolean isCurrentThread() {
        return Thread.currentThread() == getWorkerThread();
    }

    public void stop() {
        Thread thread = getWorkerThread();
        if (thread != null) {
            setWorkerThread(null);
            thread.interrupt();
        }
    }
}
