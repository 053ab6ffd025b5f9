/*
 * Describes one download: a source url, a target directory and file name, a status number and
 * free-form extra text. getFilePath and fileExists both combine directory and fileName, so both
 * must be set before either is used.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import java.io.File;

import step.tracker.pedometer.stepcounter.workout.download.HiDownloadUtils;

public class DownloadSource
{
    String extraInfo;
    int status;
    String url;//下载地址
    String directory;
    String fileName;

    public DownloadSource()
    {
    }

    public DownloadSource(String downloadUrl, String directoryPath, String name)
    {
        this.directory = directoryPath;
        this.fileName = name;
        this.url = downloadUrl;
        // The status starts as whatever HiDownloadUtils.computeKey returns for the url, directory
        // and name; the no-argument constructor leaves it at 0.
        this.status = HiDownloadUtils.computeKey(downloadUrl, directoryPath, name);
    }

    public String getFilePath()
    {
        // Joins the two with the platform separator; a null directory or name shows up as the text
        // null.
        return directory + File.separator + fileName;
    }

    public boolean fileExists()
    {
        // File(parent, child) resolves the name under the directory, and the result reflects the
        // disk at the moment of the call.
        File file = new File(directory, fileName);
        return file.exists();
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getDirectory()
    {
        return directory;
    }

    public void setDirectory(String directory)
    {
        this.directory = directory;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getExtraInfo()
    {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo)
    {
        this.extraInfo = extraInfo;
    }
}
