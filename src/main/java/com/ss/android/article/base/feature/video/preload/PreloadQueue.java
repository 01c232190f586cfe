/*
 * Runs GetPlayUrlThread fetches one at a time, newest first. enqueue pushes a task and tries to
 * dispatch it, and the running flag blocks further dispatch until onTaskFinished. PreloadManager
 * calls onTaskFinished on message 1002 after each fetch reports back. If a fetch never reports,
 * running stays true and no later task starts.
 */
package com.ss.android.article.base.feature.video.preload;

import com.ss.android.article.base.feature.video.GetPlayUrlThread;

import java.util.LinkedList;

public class PreloadQueue
{
  private boolean running;
  private TaskQueue queue = new TaskQueue();
  
  public void dispatchNext()
  {
    // Checking the size first matters because removeFirst throws on an empty list.
    if ((!this.running) && (this.queue.size() > 0))
    {
      this.running = true;
      this.queue.pop().startFetch();
    }
  }
  
  public void enqueue(GetPlayUrlThread task)
  {
    this.queue.push(task);
    dispatchNext();
  }
  
  public void onTaskFinished()
  {
    this.running = false;
    dispatchNext();
  }
  
  class TaskQueue
  {
    private LinkedList<GetPlayUrlThread> tasks = new LinkedList();
    
    public GetPlayUrlThread pop()
    {
      return this.tasks.removeFirst();
    }
    
    // newest task goes first; the oldest is dropped once the queue is full
    public void push(GetPlayUrlThread task)
    {
      // Example: with six tasks queued, a seventh push drops the oldest one first, so the queue
      // never holds more than six.
      if (this.tasks.size() > 5) {
        this.tasks.removeLast();
      }
      this.tasks.addFirst(task);
    }
    
    public int size()
    {
      return this.tasks.size();
    }
  }
}
