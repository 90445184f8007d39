package jetbrains.mps.webr.runtime.requestProcessor;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

// Stands in for the host's upload handling.
public class FileUploadRequestProcessor implements ContainerRequestFilter {
  private static final ThreadLocal<List<FileItem>> FILE_ITEMS = new ThreadLocal<List<FileItem>>();

  public static List<FileItem> getFileItems() {
    return FILE_ITEMS.get();
  }

  public void filter(final ContainerRequestContext request) {
    RequestContext context = new RequestContext() {
      public String getCharacterEncoding() {
        return null;
      }

      public String getContentType() {
        return request.getHeaderString("Content-Type");
      }

      public int getContentLength() {
        return request.getLength();
      }

      public InputStream getInputStream() {
        return request.getEntityStream();
      }
    };
    try {
      FILE_ITEMS.set(new FileUpload(new DiskFileItemFactory()).parseRequest(context));
    } catch (FileUploadException e) {
      // Not a multipart request, or one that cannot be read: it has no files.
      FILE_ITEMS.set(List.of());
    }
  }
}
