package com.st.components.util;

// =============================================================================
/// You may want to use this class to convert String versions to numeric ones.
// =============================================================================
public class UtilVersion
{
	// ================================================================
    //! \brief  Define the shift for software version, which add '-SNAPSHOT' to the software version name.
    private static final String SoftwareVersion_SnapshotCte = "-SNAPSHOT";
    //! \brief  Define the extension in release candidate version. This macro
	//         is used to add a level facility to read data saved in opc package file.
    private static final String PackFile_ReleaseExtensionCte = "RC";
    //! \brief  Define the alpha extension added to file version.
    private static final String FileVersion_AlphaExtensionCte = "-A";
    //! \brief  Define the beta extension added to file version.
    private static final String FileVersion_BetaExtensionCte = "-B";
    //! \brief  Define the release candidate extension added to file version.
    private static final String FileVersion_ReleaseExtensionCte = "-RC";
    //! \brief  Define the ALPHA shift when a file version is ALPHA.
    private static final int FileVersion_AlphaShiftCte = -100;
    //! \brief  Define the BETA shift when a file version is BETA.
    private static final int FileVersion_BetaShiftCte = -60;
    //! \brief  Define the RELEASE shift when a file version is RELEASE (REL).
    private static final int FileVersion_ReleaseShiftCte = -30;
    //! \brief  Define the PATCH shift.
    private static final long FileVersion_PatchShiftCte = 100L;
    //! \brief  Define the MINOR shift.
    private static final long FileVersion_MinorShiftCte = 100000L;   // 1000*FileVersion_PatchShiftCte
    //! \brief  Define the MAJOR shift.
    private static final long FileVersion_MajorShiftCte = 10000000L; // 100*FileVersion_MinorShiftCte 

	// -------------------------------------------------------------------------------------
    //    /*!
    //@brief Extract an interger (long type)  from a string version
    //
    //
    //@param sStringVersion String version to convert to integer.
    //
    //@return The converted version.
    //
    //The version string is made of dot separated digits, the last part being
    //followed or not with ALPHA (-A), BETA (-B) or RC (Release Candidate) and a number,
    //optionally followed by '-SNAPSHOT'.
    //Available format example:
    //<ul CLASS="description">
    //
    //  <li>Full version (e.g. '1.2.0')</li>
    //
    //  <li>Full version with alpha (e.g. '1.2.0-A1')</li>
    //
    //  <li>Full version with beta (e.g. '1.2.0-B1')</li>
    //
    //  <li>Full version with release candidate (e.g. '1.2.0-RC3')</li>
    //
    //</ul>
    //
    //@error WARNING:<br>
    //<ul CLASS="description">
    //
    //  <li>If the string version contains no dot, the version is set to 0.</li>
    //
    //</ul>
    //
    //*/
    // ----------------------------------------------------------------------------------
    public static long extractNumber(String sStringVersion)
    {
        // Only the last three dot-separated parts count, as major*10000000 + minor*100000 +
        // patch*100 plus a suffix term: "1.2.3" gives 10200300.
        long lVersion = 0l;
        String sName, sExtension = "";
        int iStartIndex, iTempIndex, iStopIndex;

        // is there any patch info to get ?
        iStartIndex = sStringVersion.lastIndexOf(".");
        // No dot gives 0. "1.2" has no dot before its minor part, so it gives 200, with 2 taken as
        // patch only.
        if (iStartIndex != -1)
        {
            sName = sStringVersion.substring(iStartIndex + 1);
            iStopIndex = iStartIndex;
            // "-A" is checked first, then "-B", "-RC", and finally a bare "RC" such as "3RC1".
            if (sName.contains(FileVersion_AlphaExtensionCte))
            {
                sExtension = FileVersion_AlphaExtensionCte; // check first ALPHA, then beta, then finally RC
                // Pre-releases stay below the release: "1.2.3-A1" gives 10200201, "-B1" 10200241,
                // "-RC1" 10200271, all under 10200300, while alpha numbers stay under 40 and beta
                // and RC under 30.
                lVersion = FileVersion_AlphaShiftCte; // add the shift for alpha version
            }
            else if (sName.contains(FileVersion_BetaExtensionCte))
            {
                sExtension = FileVersion_BetaExtensionCte;
                lVersion = FileVersion_BetaShiftCte; // add the shift for beta version
            }
            else if (sName.contains(FileVersion_ReleaseExtensionCte))
            {
                sExtension = FileVersion_ReleaseExtensionCte;
                lVersion = FileVersion_ReleaseShiftCte; // add the shift for release version
            }
            else if (sName.contains(PackFile_ReleaseExtensionCte))
            {
                sExtension = PackFile_ReleaseExtensionCte;
                lVersion = FileVersion_ReleaseShiftCte; // add the shift for release version
            }
            if (!sExtension.isEmpty())
            {
                iStartIndex = sName.indexOf(sExtension);
                // strip the snapshot part following the ALPHA/BETA/RC extension
                iTempIndex = sName.indexOf(SoftwareVersion_SnapshotCte, iStartIndex);
                // "-SNAPSHOT" is dropped, so "1.2.3-RC1-SNAPSHOT" gives the same number as
                // "1.2.3-RC1".
                if (iTempIndex != -1)
                {
                    sName = sName.substring(0, iTempIndex);
                }
                // A suffix without a number, such as "-RC", or any non-numeric part makes
                // Long.valueOf throw NumberFormatException to the caller.
                lVersion += Long.valueOf(sName.substring(iStartIndex + sExtension.length()));
                sName = sName.substring(0, iStartIndex);
            }
            else
            {
                // strip the snapshot part following the patch number
                iTempIndex = sName.indexOf(SoftwareVersion_SnapshotCte);
                if (iTempIndex != -1)
                {
                    sName = sName.substring(0, iTempIndex);
                }
            }
            // add patch version in 2nd part of the digit
            lVersion += (Long.valueOf(sName) * FileVersion_PatchShiftCte);

            // get minor info
            iStartIndex = sStringVersion.lastIndexOf(".", iStopIndex - 1);
            if (iStartIndex != -1)
            {
                sName = sStringVersion.substring(iStartIndex + 1, iStopIndex);
                // add minor value
                lVersion += (Long.valueOf(sName) * FileVersion_MinorShiftCte);
                // get major number
                iStopIndex = iStartIndex;
                iStartIndex = sStringVersion.lastIndexOf(".", iStopIndex - 1);
                if (iStopIndex > 0)
                {
                    sName = sStringVersion.substring(iStartIndex + 1, iStopIndex);
                    // add major to file version
                    lVersion += (Long.valueOf(sName) * FileVersion_MajorShiftCte);
                }
            }
        }
        return (lVersion);
    }

    public static int versionToInt(String sVersion)
    {
        int iVersion = 0;
        String[] versionParts;
        // split takes a regular expression, hence the escaped dot.
        versionParts = sVersion.split("\\.");

        // Fewer than two parts gives 0.
        if (versionParts.length >= 2)
        {
            try
            {
                // "1.2.3-SNAPSHOT" gives 10000 + 200 + 3 = 10203; minor and patch must stay below
                // 100 to keep the fields apart.
                iVersion = Integer.valueOf(versionParts[0]) * 10000;
                iVersion += Integer.valueOf(versionParts[1]) * 100;
                // the patch part is optional
                if (versionParts.length > 2)
                {
                    // Only the part of the patch before the first '-' counts.
                    iVersion += Integer.valueOf(versionParts[2].split("-")[0]);
                }
            }
            catch (NumberFormatException ex)
            {
                // Any non-numeric part, such as "1.2-RC1" whose minor is "2-RC1", gives 0.
                iVersion = 0;
            }
        }
        return (iVersion);
    }
}
//-----------------------------------------------------
//  === EOF class UtilVersion ===
//-----------------------------------------------------
