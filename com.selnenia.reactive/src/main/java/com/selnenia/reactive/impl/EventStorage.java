/*
 * Buffers a product's events on disk between a save and a later load. saveEvents fills the file it
 * last wrote up to MAX_EVENTS_IN_FILE lines before it starts a new one. loadEvents takes the file
 * that FileUtils.getFirstModifiedPath picks, returns its events and deletes that file, so each
 * load consumes one file. Both methods lock on the instance and share lastFilePath and
 * lastFileNumberOfEvents, which live only in memory. The first non-empty save of a new instance
 * therefore starts a fresh file, and a file removed by a load is never appended to again.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.IEvent;
import com.selnenia.reactive.api.IEventStorage;
import com.selnenia.reactive.api.LoadEventsFailed;
import com.selnenia.reactive.api.SaveEventsFailed;
import com.selnenia.reactive.impl.utils.DateUtils;
import com.selnenia.reactive.impl.utils.FileUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each product's events in its own folder as files of one JSON object per line, at most 100
 * events per file. A new file is named from the current time, or the next free millisecond, in
 * DateUtils.FORMAT_UTC_FILE_NAME_TIME.
 */
public class EventStorage implements IEventStorage {
  /**
   * Before a new file is made, if FileUtils.getAllPaths reports this many paths or more in the
   * folder, the one picked by getFirstModifiedPath is deleted first.
   */
  private static final int MAX_FILES_IN_PRODUCT_FOLDER = 100;
  private static final int MAX_EVENTS_IN_FILE = 100;

  private UUID productId;
  private Path productFolderPath;
  /**
   * File the last save wrote to and how many lines this instance put in it; they are null and 0
   * until the first save.
   */
  private Path lastFilePath;
  private int lastFileNumberOfEvents;

  public EventStorage(UUID productId, Path serializationFolderPath) {
    this.productId = productId;
    this.productFolderPath = Paths.get(serializationFolderPath.toString(), productId.toString());
    this.lastFilePath = null;
    this.lastFileNumberOfEvents = 0;
  }

  @Override
  public synchronized void saveEvents(List<IEvent> events) throws SaveEventsFailed {
    try {
      if (!Files.exists(this.productFolderPath)) {
        Files.createDirectories(this.productFolderPath);
      }

      // Hands out consecutive sublists of events, so an empty list writes nothing and leaves only
      // the created folder behind.
      EventIterator eventIterator = new EventIterator(events);

      while (eventIterator.hasMore()) {
        if (canAppendToLastFile()) {
          // Fills only the room left in the last file. With 70 events there and 50 to save, 30 go
          // here and the next pass of the loop opens a new file for the other 20.
          List<IEvent> appended = eventIterator.getMore(MAX_EVENTS_IN_FILE - this.lastFileNumberOfEvents);
          this.lastFileNumberOfEvents += appended.size();

          Files.write(this.lastFilePath, convertEventListToLineList(appended), StandardCharsets.UTF_8,
          StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } else {
          deleteOldestFileIfNecessary();

          List<IEvent> appended = eventIterator.getMore(MAX_EVENTS_IN_FILE);
          Date fileTime = new Date();
          Path newFilePath = Paths.get(this.productFolderPath.toString(), DateUtils.FORMAT_UTC_FILE_NAME_TIME.format(fileTime) + ".json");
          // A name already taken, e.g. by the previous file of this save, moves on a millisecond.
          while (Files.exists(newFilePath)) {
            fileTime.setTime(fileTime.getTime() + 1);
            newFilePath = Paths.get(this.productFolderPath.toString(), DateUtils.FORMAT_UTC_FILE_NAME_TIME.format(fileTime) + ".json");
          }

          this.lastFilePath = newFilePath;
          this.lastFileNumberOfEvents = appended.size();

          Files.write(newFilePath, convertEventListToLineList(appended), StandardCharsets.UTF_8,
          StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
      }
    } catch (Exception e) {
      throw new SaveEventsFailed(e);
    }
  }

  /**
   * True only when this instance wrote a file, that file still exists (a load may have deleted it)
   * and it holds fewer than MAX_EVENTS_IN_FILE lines.
   */
  private boolean canAppendToLastFile() {
    if (this.lastFilePath != null && Files.exists(this.lastFilePath) && this.lastFileNumberOfEvents < MAX_EVENTS_IN_FILE)
      return true;
    return false;
  }

  @Override
  public synchronized List<IEvent> loadEvents() throws LoadEventsFailed {
    try {
      if (!Files.exists(this.productFolderPath)) {
        return new ArrayList<>();
      }

      List<Path> allPathsInFolder = FileUtils.getAllPaths(this.productFolderPath);
      if (allPathsInFolder.isEmpty()) {
        return new ArrayList<>();
      }
      Path oldestFilePath = FileUtils.getFirstModifiedPath(allPathsInFolder);

      // The file is deleted right after it is read, so its events are returned by this call only;
      // other files stay for later loads.
      List<String> lines = Files.readAllLines(oldestFilePath, StandardCharsets.UTF_8);
      Files.deleteIfExists(oldestFilePath);

      // Events are rebuilt with this instance's productId, and a line that is not a JSON object
      // ends in LoadEventsFailed.
      return convertLineListToEventList(lines);
    } catch (Exception e) {
      throw new LoadEventsFailed(e);
    }
  }

  private void deleteOldestFileIfNecessary() throws FileUtils.FolderReadFailed, IOException {
    if (Files.exists(this.productFolderPath)) {
      List<Path> allPathsInFolder = FileUtils.getAllPaths(this.productFolderPath);

      if (allPathsInFolder.size() >= MAX_FILES_IN_PRODUCT_FOLDER) {
        Path oldestFilePath = FileUtils.getFirstModifiedPath(allPathsInFolder);
        Files.deleteIfExists(oldestFilePath);
      }
    }
  }

  /**
   * Each event becomes one line of JSON text, matching the one-object-per-line parsing in
   * convertLineListToEventList.
   */
  private static List<String> convertEventListToLineList(List<IEvent> events) throws JSONException {
    List<String> lines = new ArrayList<>();
    for (IEvent event : events) {
      lines.add(event.getJson().toString());
    }
    return lines;
  }

  private List<IEvent> convertLineListToEventList(List<String> lines) throws JSONException {
    List<IEvent> events = new ArrayList<>();

    for (String line : lines) {
      events.add(Event.getEvent(new JSONObject(line), productId));
    }

    return events;
  }

  private static class EventIterator {
    private List<IEvent> events;
    private int iterated = 0;

    public EventIterator(List<IEvent> events) {
      this.events = events;
    }

    public boolean hasMore() {
      if (iterated < events.size())
        return true;
      return false;
    }

    /**
     * Returns a view of the caller's list from the current position, capped at max and at the
     * list's end. For 250 events and max 100, three calls yield 0-100, 100-200, then 200-250,
     * after which hasMore is false.
     */
    public List<IEvent> getMore(int max) {
      int firstIndex = iterated;
      int lastIndex = iterated + max;
      if (lastIndex > events.size())
        lastIndex = events.size();
      iterated += lastIndex - firstIndex;
      return events.subList(firstIndex, lastIndex);
    }

  }
}
