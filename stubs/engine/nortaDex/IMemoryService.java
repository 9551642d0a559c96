package nortaDex;

/**
 * Stand-in for the engine's shared-memory service interface. Nothing implements it here:
 * JavaInterface keeps it null and its shared-memory calls answer -1.
 */
public interface IMemoryService {
    int getFD(String name, int len);

    int getShareMemorySize(String name);

    int createFD(String name, int len);

    void destoryShareMemory(String name);
}
