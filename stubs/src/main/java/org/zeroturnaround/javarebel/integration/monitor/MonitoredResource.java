// Stands in for the host's watch on a resource: modified() is true once for each change of its time.
package org.zeroturnaround.javarebel.integration.monitor;

import org.zeroturnaround.javarebel.Resource;

public class MonitoredResource {

  private final Resource resource;

  private long lastModified;

  public MonitoredResource(Resource resource) {
    this.resource = resource;
    lastModified = resource.lastModified();
  }

  public synchronized boolean modified() {
    long now = resource.lastModified();
    if (now == lastModified) {
      return false;
    }
    lastModified = now;
    return true;
  }
}
