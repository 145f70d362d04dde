// Stand-in for the save-file dialog library's OutFile: where and under which tags to write a file.
package com.clogica.savefiledialog;

public class OutFile {
    public String path;
    public String title;
    public String artist;
    public String album;
}
