package unnamed;

public interface ClassResolver {

    ResolvedClass resolve(Class<?> clz);
}
