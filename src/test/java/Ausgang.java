import java.security.Permission;

// Fängt System.exit ab, damit ein Test das Programmende sieht, ohne dass die JVM endet.
class Ausgang extends SecurityManager {

    volatile Integer status;

    static Ausgang sperren() {
        Ausgang ausgang = new Ausgang();
        System.setSecurityManager(ausgang);
        return ausgang;
    }

    void freigeben() {
        System.setSecurityManager(null);
    }

    @Override
    public void checkPermission(Permission p) {
    }

    @Override
    public void checkExit(int status) {
        this.status = status;
        throw new SecurityException("System.exit(" + status + ")");
    }
}
