package vellavex.log.utility;

import vellavex.log.Log;
import vellavex.log.LogActivator;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Diese klasse verwendet, die workbench-Bibliotheken, um auf die Dateien im Workspace zuzugreifen.
 */
public final class WorkBenchWorkspaceHelper implements IWorkspaceHelper {

    /**
     * Findet die Datei und gibt sie falls möglich zurueck.
     * es wird zuerst resourcePath als relativer Pfad interpretiert, dann als absoluter
     * nachdem der Workspace-Pfad abgeschnitten wurde.
     *
     * @param resourcePath resource path
     * @return the resource or null if not available
     */
    public static IResource findResource(final String resourcePath) {
        // A null path is logged and falls through to return null.
        if (resourcePath == null) {
            Log.warning("unable to resolve >null< as resourcePath");
        } else {

            // Daten sammeln um Pfad auflösen zu können
            if (resourcePath.length() == 0) {
                Log
                        .warning("do not call this methode for empty path, as this will case refreshing "
                                + "the whole workspace (which is time consuming. Empty path mean the root of the workspace");
                // An empty path returns the workspace root directly and skips findMember, and with
                // it any refresh.
                IWorkspace ws = ResourcesPlugin.getWorkspace();
                return ws.getRoot();
            }
            IWorkspace ws = ResourcesPlugin.getWorkspace();
            IPath path = new Path(resourcePath);

            // Datei im workspace suchen ( relativer pfad
            IResource resource = findMember(path);
            if (resource != null) {
                return resource;
            }

            // Datei im workspace suchen ( absoluter pfad nachdem workspace pfad abgeschnitten wurde)
            if (path.isAbsolute()) {
                // getRawLocation can be null. In that case the absolute-path fallback is skipped
                // and the result is null.
                IPath rawLocation = ws.getRoot().getRawLocation();
                if (rawLocation != null) {
                    String pathString = path.toOSString();
                    String rootString = rawLocation.toOSString();
                    // This removes every occurrence of the root text, not only a leading one.
                    // Example: root /ws and path /ws/p/a.txt give /p/a.txt, which resolves against
                    // the workspace root.
                    pathString = pathString.replace(rootString, "");

                    // auf neuem pfad suchen
                    path = new Path(pathString);
                    resource = findMember(path);
                    if (resource != null) {
                        return resource;
                    }
                }
            }

            // Datei nicht gefunden -> null
        }
        return null;
    }

    /**
     * Find memeber in workspace
     * @param path the path of the resource to find
     * @return the resource if exists otherwise null
     */
    private static IResource findMember(final IPath path) {
        IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
        // With false, phantom resources are not returned, only real members.
        IResource resource = wsRoot.findMember(path, false);
        if (resource != null) {
            // feststellen ob ressource synchron ist
            if (!resource.isSynchronized(IResource.DEPTH_INFINITE)) {
                try {
                    // The refresh covers the whole subtree, which is slow on large trees. The
                    // second lookup returns null if the refresh found the resource gone.
                    resource.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
                    // resource muss neu geladen weden
                    resource = wsRoot.findMember(path, false);
                } catch (CoreException e) {
                    // If the refresh fails, the error is logged and the unrefreshed resource is
                    // still returned.
                    Log.logException(e.getLocalizedMessage(), e);
                }
            }
            return resource;
        }
        return null;
    }


    /**
     * get a file form the Workspace. the filename have to be the abs path.
     * @param filepath path of the file to get
     * @param create true if file not exists and should be created
     * @param monitor monitor
     *
     * @return the file or null if not exist and not create
     */
    public static File getFileInWorkspaceResourceAsFile(final String filepath, final boolean create, final IProgressMonitor monitor) {
        IWorkspace ws = ResourcesPlugin.getWorkspace();
        IPath path = new Path(filepath);
        IFile file;
        try {
           // The path is taken relative to the workspace root, and its first segment names the
           // project. A path with fewer than two segments makes getFile throw, which the generic
           // catch logs before returning null.
           file = ws.getRoot().getFile(path);
           if (file == null) {
               return null;
           }
           // create all parents
           prepareFolder(file.getParent(), monitor);

           // the project have to be open to get/add files
           if (!file.getProject().isOpen()) {
              // prepareFolder normally opens the project already; this covers a project that is
              // still closed.
              file.getProject().open(null);
           }

           // check if exists in GD
           file = ws.getRoot().getFile(path);
           // A depth-zero refresh syncs only this file, so exists() below matches the disk.
           file.refreshLocal(IResource.DEPTH_ZERO, monitor);

           // With create false, a missing file still yields a java.io.File for its location, and
           // that file does not exist on disk.
           if (!file.exists() && create) {
              // add file to workspace
              BufferedInputStream input = new BufferedInputStream(new ByteArrayInputStream(new byte[0]));

              // force is true, and the new file is empty.
              file.create(input, true, null);

           }
          return new File(file.getLocationURI());

        } catch (CoreException e) {
           Log.logException("something goes wrong by getting resources" , e );
        } catch (Exception e) {
           Log.logException( "unknown exception" , e);
        }
 
      return null;
    }
    
    /**
     * Gets a file where the filename is made from the projectname 
     * @param projectName projectname
     * @return the file or null if not exist
     */
    public static File getProjectAsFile(final String projectName) {

       // A missing project is created at its default location and opened as a side effect.
       IProject project = getProjectInWorkspaceResource(projectName, null, new NullProgressMonitor());
       if (project != null) {
          return new File(project.getLocationURI());
       }

       return null;
    }

    /**
     * get a file form the Workspace. the filename have to be the abs path.
     * @param filepath abs Path (also in GD the Project Name must be included) to the file
     * @param monitor the monitor of the operation
     * @return the file or null if not exist
     */
    public static File getFileInWorkspaceResourceAsFile(final String filepath, final IProgressMonitor monitor) {
       // create is always true here, so a missing file is created as empty.
       return getFileInWorkspaceResourceAsFile(filepath, true, monitor);
    }

    /**
     * get a file form the Workspace. the filename have to be the abs path.
     * @param filepath abs Path (also in GD the Project Name must be included) to the file
     * @param monitor the monitor of the operation
     * @return the file or null if not exist
     */
    public static IFile  getFileInWorkspaceResource(final String filepath, final IProgressMonitor monitor) {
       IWorkspace ws = ResourcesPlugin.getWorkspace();
       IPath path = new Path(filepath);
       IFile  file;
       try {
          file = ws.getRoot().getFile(path);
          if (file != null) {
              // create all parents
              prepareFolder(file.getParent(), monitor);

              // the project have to be open to get/add files
              if (!file.getProject().isOpen()) {
                 file.getProject().open(null);
              }

              // check if exists in GD
              file = ws.getRoot().getFile(path);
              file.refreshLocal(IResource.DEPTH_ZERO, monitor);

              if (!file.exists()) {
                 // add file to workspace
                 BufferedInputStream input = new BufferedInputStream(new ByteArrayInputStream(new byte[0]));
                 // Unlike the File variant, this overload always creates a missing file.
                 file.create(input, true, null);
                 
              }
          }
          return file;

       } catch (CoreException e) {
          Log.logException("something goes wrong by getting resources" , e );
       } catch (Exception e) {
          Log.logException( "unknown exception" , e);
       }

       return null;
    }

    /**
     * get a folder form the Workspace. the filename have to be the abs path.
     * @param filepath path to the folder
     * @param monitor the monitor of the operation
     * @return the folder or null if not exist
     */
    public static IFolder getFolderInWorkspaceResource(final String filepath, final IProgressMonitor monitor) {
       IWorkspace ws = ResourcesPlugin.getWorkspace();
       IPath path = new Path(filepath);
       IFolder folder;
       try {
          // The path needs at least two segments, project and folder. A shorter one throws, and
          // the generic catch then returns null.
          folder = ws.getRoot().getFolder(path);
          if (folder != null) {
              // all parents have to be created
              prepareFolder(folder, monitor);

              // add folder to workspace
              folder.getParent().refreshLocal(IResource.DEPTH_INFINITE, monitor); // muss be done, otherwise new added files not comes in the tree view

              if (!folder.exists()) {
                 // open folder if closed
                 if (!folder.getProject().isOpen()) {
                    folder.getProject().open(null);
                 }
                 folder.create(true, true, monitor);
              }
          }
          return folder;

       } catch (CoreException e) {
          Log.logException("something goes wrong by getting resources" , e );
       } catch (Exception e) {
          Log.logException( "unknown exception" , e);
       }

       return null;
    }

    /**
     * get a project form the Workspace, creating and opening it if needed.
     * @param projectName name of the project
     * @param path wher the project should be located (muss order null)
     * @param monitor the monitor of the operation
     * @return the project
     */
    public static IProject  getProjectInWorkspaceResource(final String projectName, final String path, final IProgressMonitor monitor) {
       IWorkspace ws = ResourcesPlugin.getWorkspace();
       IProject project = ws.getRoot().getProject(projectName);
       try {
          if (project != null) {
             if (!project.exists()) {
                IProjectDescription description = ResourcesPlugin.getWorkspace()
                .newProjectDescription(project.getName());
                // This uses the same nature id as createAndOpenProject; keep both in step.
                description.setNatureIds(new String[] { "vellavex.log" });
                if (path != null) {
                   description.setLocation(new Path(path));
                } else {
                   // Without a path, the location is the one the workspace reports for the
                   // not-yet-created project.
                   description.setLocation(project.getLocation());   
                }
                project.create(description, monitor);
                project.open(monitor);
             } else {
                if (! project.isOpen()) {
                   project.open(monitor);
                }
             }
          }
       } catch (CoreException e) {
          Log.logException("something goes wrong by getting resources" , e );
       } catch (Exception e) {
          Log.logException( "unknown exception" , e);
       }

       // The handle is returned even if creation or opening failed, so callers must check exists()
       // or isOpen().
       return project;
    }
    
    
    /**
     * get a folder form the Workspace. the filename have to be the abs path.
     * @param filepath abs Path (also in GD the Project Name must be included) to the folder
     * @param monitor the monitor of the operation
     * @return the folder or null if not exist
     */
    public static File getFolderInWorkspaceResourceAsFile(final String filepath, final IProgressMonitor monitor) {
       IWorkspace ws = ResourcesPlugin.getWorkspace();
       IPath path = new Path(filepath);
       IFolder folder;
       try {
          folder = ws.getRoot().getFolder(path);
          if (folder == null) {
             return null;
          }
          // create all parents
          prepareFolder(folder, monitor);

          // add folder to workspace
          folder.getParent().refreshLocal(IResource.DEPTH_INFINITE, monitor); // muss be done, otherwise new added files not comes in the tree view

          if (!folder.exists()) {
             // the parent folder have to be open to get/add children
             if (!folder.getProject().isOpen()) {
                folder.getProject().open(null);
             }
             folder.create(true, true, monitor);
          }
          return new File(folder.getLocationURI());

       } catch (CoreException e) {
          Log.logException("something goes wrong by getting resources" , e );
       } catch (Exception e) {
          Log.logException( "unknown exception" , e);
       }

       return null;
    }

    /**
     * Method to get all parents form the represent object and create them if not exist
     * @param folder Folder for witch the parents had to be prepared;
     * @param monitor the monitor for the operation
     * @exception CoreException if resource could not be created/opened
     */
    private static void prepareFolder(final IContainer folder, final IProgressMonitor monitor) throws CoreException {
       // A project has no project parent, so for a project the recursion base is the project
       // itself.
       IContainer parent = folder.getParent();
       if (folder instanceof IProject) {
           parent = folder;
       }

       // The recursion climbs to the project, then creates folders top-down as calls return.
       // Example: for p/a/b it creates or opens p, then a, then b.
       if (parent instanceof IFolder) {
          WorkBenchWorkspaceHelper.prepareFolder(parent, monitor);
       } else if (parent instanceof IProject) {
          if (!parent.exists()) {
              createAndOpenProject(monitor, parent);
          } else if (!((IProject)parent).isOpen()) {
             ((IProject)parent).open(monitor);
          }
       }

       // For a project this is normally already true, because the parent step above created it.
       if (!folder.exists()) {
          if (folder instanceof IFolder) {
              ((IFolder)folder).create(true, true, monitor);
           } else if (folder instanceof IProject) {
               createAndOpenProject(monitor, folder); 
           }
       }
    }

    /**
     * Creates the given project with the log nature and opens it.
     * @param monitor the monitor for the operation
     * @param parent the project to create
     * @throws CoreException if the project could not be created/opened
     */
    private static void createAndOpenProject(final IProgressMonitor monitor, final IContainer parent) throws CoreException {

        IProjectDescription description = ResourcesPlugin.getWorkspace()
              .newProjectDescription(parent.getName());
        description.setNatureIds(new String[] { "vellavex.log" });
        // The location comes from the handle before the project exists, so it is where the
        // workspace places the project by default.
        description.setLocation(parent.getLocation());
        ((IProject)parent).create(description, monitor);
        ((IProject)parent).open(monitor);
    }


    /**
     * Method to get the workspace as file. The Parameter fileName decides if you get a file
     * (on filename) or folder (on foldername)
     *
     * @param fileName The name of the file (the path is automatically set to the workspace
     * @param createDirectoryIfNotExists If this Parameter is set to true the generated directories will be created
     *                                   if they doesn't exist
     * @return The workspace as file. Returned is a file that definitily exists, if
     *         createDirectories is set to true. File can be a directory!
     */
    public static File getWorkspaceFile(final String fileName, final boolean createDirectoryIfNotExists) {
      return getWorkspaceFolderIntern( fileName, createDirectoryIfNotExists, false);
    }

    /**
     * Method to get the workspace as file. The Parameter path decides if you get a file
     * (on filename) or folder (on foldername)
     *
     * @param folderName The name of the folder (the path is automatically set to the workspace
     * @param createDirectoryIfNotExists If this Parameter is set to true the generated directories will be created
     *                                   if they doesn't exist
     * @return The workspace as file. Returned is a file that definitily exists, if
     *         createDirectories is set to true. File can be a directory!
     */
    public static File getWorkspaceFolderAsFile(final String folderName, final boolean createDirectoryIfNotExists) {
      return getWorkspaceFolderIntern( folderName, createDirectoryIfNotExists, true);
    }

    /**
     * @param folderName name of the folder or file to created
     * @param createDirectoryIfNotExists flag if should created
     * @param onlyDirectories true if only directories should valid
     * @return the requestet file or null
     */
    public static File getWorkspaceFolderIntern(final String folderName,
        final boolean createDirectoryIfNotExists,
        final boolean onlyDirectories) {

      // Block of code to make JUnit-Tests possible.
      if (LogActivator.getDefault() == null) { 
         // Ensure valid folder structure for JUnit-Tests
         Log.trace("No activator for Log. Assuming JUnit-Test. Returning working directory.");
         // The current working directory is returned for any name and any flags.
         return new File("").getAbsoluteFile();
      }

      // For each worksapce there is a different location, so we may not set the fully qualified path here.
      IPath path = ResourcesPlugin.getWorkspace().getRoot().getLocation();
      // Example: root /ws and name logs give /ws/logs.
      path = path.append(folderName);

      File file = path.toFile();
      if (!file.exists() && createDirectoryIfNotExists) {
        // If mkdirs fails, control reaches the last line. That yields null for folder requests and
        // the nonexistent file otherwise.
        if (file.mkdirs()) {
          // create all folders successful
          return file;
        }
      } else if (file.isDirectory() || !createDirectoryIfNotExists) {
        // An existing plain file is returned here only when creation was not requested.
        return file;
      }
      // This is reached when mkdirs failed, or when creation was requested and a non-directory
      // exists at the path.
      return onlyDirectories ? null : file;
    }

}
